/**
 * Holds a library name, cell name and rot, starting empty and zero.
 */
class singlecellclass
{
        public String library=""; 
        public String cell="";
        public int rot=0;
}
