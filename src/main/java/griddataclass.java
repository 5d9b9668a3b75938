/**
 * Holds a library name and a cell name as public strings, both starting empty.
 */
class griddataclass {
	
	public String library = "";
	public String cell = "";
	
}
