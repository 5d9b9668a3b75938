import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;

/////////////////////////////////////////////////////////
//   CellEditorWindow class                            //   this class is used to create instances of the cell-editor windows,
/////////////////////////////////////////////////////////   and provide the menu and event interactions.

class celleditorclass extends Frame implements ActionListener {
    loader rootparent;
    main_window parent;
    iconclass iconcanvas;
    Image iconimg;
    TextArea ta;
    String loaded_cell="";  // Name of level currently edited. "" is none
    String loaded_library ="";  // Name of library of level currently edited. "" is none
    String loaded_iconbytes;
    int i;


    // method to initialize an empty cell
    void setup_empty_cell(){
	loaded_library = "";
	loaded_cell = "";

	ta.setText("");

	loaded_iconbytes = "";
	for (i=0;i<128;i++)loaded_iconbytes+="00000000";

	int [] pixels = new int[32*32];
	for (int i=0;i<32*32;i++) {
	    int h=loaded_iconbytes.charAt(i)-'0';
	    pixels[i] = (255 << 24);
	    if (0 != (h & 4))pixels[i] |= 0xff;
	    if (0 != (h & 2))pixels[i] |= 0xff00;
	    if (0 != (h & 1))pixels[i] |= 0xff0000;
	}
	iconimg=createImage(new MemoryImageSource(32,32,pixels,0,32));
	iconcanvas.seticon(iconimg);
	iconcanvas.repaint();

	this.setTitle("[New Cell]"); // indicates no cell ever saved
    }


    // constructor creates empty cell
    celleditorclass(loader r, main_window m) {
	super("");
	rootparent=r;
	parent = m;

	make_ce_window(); // sets up window

	setup_empty_cell();
    }

    // constructor loads cell
    celleditorclass(loader r, main_window m, String lib_name, String load_cell) {
	rootparent=r;
	parent = m;

	make_ce_window(); // sets up window

	load_cell(lib_name,load_cell);
    }

    // method to load cell into text area from design library
    void load_cell(String lib_name, String load_cell){
	load_cell = load_cell.substring(0,load_cell.indexOf("\u0002"));

	// set label
	setTitle(lib_name+"/"+load_cell);  // display current saved cell name

	celldataclass cd;

	cd = (celldataclass)rootparent.cellHash.get(lib_name + "\u0002" + load_cell);

	// set icon
	loaded_iconbytes = cd.iconbytes;

	int [] pixels = new int[32*32];
	for (int i=0;i<32*32;i++) {
	    int h=cd.iconbytes.charAt(i)-'0';
	    pixels[i] = (255 << 24);
	    if (0 != (h & 4))pixels[i] |= 0xff;
	    if (0 != (h & 2))pixels[i] |= 0xff00;
	    if (0 != (h & 1))pixels[i] |= 0xff0000;
	}

	iconimg=createImage(new MemoryImageSource(32,32,pixels,0,32));
	iconcanvas.seticon(iconimg);
	iconcanvas.repaint();


	// set src
	String s = cd.src;
	int p;
	while ( (p=s.indexOf("\u0002"))>=0 ) s = s.substring(0,p)+"\n"+s.substring(p+1);
	ta.setText(s);

	// remember the loaded cell and its library
	loaded_cell = load_cell;
	loaded_library = lib_name;
    }


    // method to set up window
    void make_ce_window(){

	// set up close operation
	addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){
		    dispose();
		}});

	// place upperleft at main window but offset by 50 from upper left
	this.setLocation(parent.getLocation().x+50,parent.getLocation().y+50);

	// create image display and add to left of window
	Container ccont = new Panel();
	iconcanvas = new iconclass(rootparent);
	iconcanvas.setSize(33,33);
        ccont.add(iconcanvas);

	// now put text-area in the center
	Container ta_cont = new Panel();
	ta = new TextArea();
	ta_cont.add(ta);

	add(ccont,"West");
	add(ta_cont,"Center");

	// set up menu bar at top of window

	// set up menu bar
	MenuBar mb = new MenuBar();
	this.setMenuBar(mb);

	Menu m = new Menu("File");
	mb.add(m);

	MenuItem mi;

	mi = new MenuItem("New",      new MenuShortcut(KeyEvent.VK_N)); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Open Cell",  new MenuShortcut(KeyEvent.VK_O)); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Save Cell",   new MenuShortcut(KeyEvent.VK_S)); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Save Cell As",          new MenuShortcut(KeyEvent.VK_A)); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Delete Current Cell"); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Icon Editor"); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Load Icon",          new MenuShortcut(KeyEvent.VK_E)); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Save Icon",          new MenuShortcut(KeyEvent.VK_I)); mi.addActionListener(this); m.add(mi);
	mi = new MenuItem("Close"); mi.addActionListener(this); m.add(mi);
    }


    // this routine responds to all menu selections
    public void actionPerformed(ActionEvent e) {
	parent.parent.msg("Sel="+e.getActionCommand());
	if (e.getActionCommand() == "New")setup_empty_cell();
	if (e.getActionCommand() == "Open Cell"){
	    // prompt for selection of a library and cell, then load that cell
	    cellselectclass cell_selector = new cellselectclass(rootparent, parent, rootparent.libroot);
	    if (cell_selector.getlib().length() > 0 && cell_selector.getcell().length() > 0) {
		String cell2;
		cell2 = cell_selector.getcell() + "\u0002" + "0";
		load_cell(cell_selector.getlib(),cell2);
		this.requestFocus();
	    }
	}
	if (e.getActionCommand() == "Save Cell" || e.getActionCommand() == "Save Cell As"){
	    if (e.getActionCommand() == "Save Cell As" || loaded_library.length() <= 0){
		String oldcell = loaded_cell, oldlib = loaded_library;
		newcellselectclass cs = new newcellselectclass(rootparent, parent, rootparent.libroot);
		loaded_cell = cs.getcell();
		loaded_library = cs.getlib();
		if (loaded_cell.length() <= 0 || loaded_library.length() <= 0){
		    // a cancelled pick keeps the cell being edited and saves nothing
		    loaded_cell = oldcell; loaded_library = oldlib;
		    return;
		}
		this.requestFocus();
	    }
	    if (loaded_cell.length() > 0 && loaded_library.length() > 0) {
		String hash;

		hash = loaded_library + "\u0002" + loaded_cell;

		// make sure this library is loaded
		if (!rootparent.lib_loaded_hash.containsKey(loaded_library)) {
		    parent.loadcelllibrary(loaded_library);
		}

		setTitle(loaded_library+"/"+loaded_cell);  // display current saved cell name

		celldataclass cd = new celldataclass();

		cd.name=loaded_cell;
		cd.library=loaded_library;
		cd.desc="";
		cd.cellTT="00000000000000000000000000000000";
		cd.src = ta.getText();
		cd.iconbytes = loaded_iconbytes;

		if (1 == cd.compile()){
		    rootparent.cellHash.put(hash,cd);
		    parent.writecelllibrary(loaded_library);
		    parent.parent.update_all();
		} else {
		    // generate error message
		    msgbox mb = new msgbox("Compile error-cell not saved");
		    mb.show();
		}
	    }
	}
	if (loaded_library.length() > 0 && loaded_cell.length() > 0 && e.getActionCommand() == "Delete Current Cell"){
	    generaldialog x = new generaldialog("Deleting Cell","Are you sure you want to delete "+loaded_cell+"?");
	    x.show();
	    if (x.ok()){
		rootparent.cellHash.remove(loaded_library + "\u0002" + loaded_cell);
		parent.writecelllibrary(loaded_library);
		parent.parent.update_all();
	    }
	}
	if (e.getActionCommand() == "Save Icon"){
	    // bring up the icon editor (if it isn't already up) and store this icon
	    if (!rootparent.ieup) rootparent.ie = new createIcon(rootparent);

	    // store icon
	    Color [] ca = new Color[1024];
	    int i,j,k;
	    k=0;
	    for (i=0;i<32;i++)for (j=0;j<32;j++){
		int idx = 32*j + i;
		int x = Integer.parseInt(loaded_iconbytes.substring(idx,idx+1));
		int cr = (x & 0x1 ) == 0 ? 0 : 255;
		int cg = (x & 0x2) == 0 ? 0 : 255;
		int cb = (x & 0x4) == 0 ? 0 : 255;
		ca[k++] = new Color(cr,cg,cb);
	    }
	    rootparent.ie.setIconPixelColors(ca);
	}
	if (e.getActionCommand() == "Icon Editor" && ! rootparent.ieup) {
	    rootparent.ie = new createIcon(rootparent);
	}
	if (e.getActionCommand() == "Load Icon"){
	    // if the icon editor isn't currently up, put it up.
	    // ask the icon editor for its image, convert it to byte format and set the current byte field accordingly, and repaint this widget.
	    if (!rootparent.ieup) rootparent.ie = new createIcon(rootparent);

	    Color [] ca = rootparent.ie.getIconPixelColors();
	    int x,j,i,k;
	    String bytes = "";
	    for (i=0;i<32;i++)for (j=0;j<32;j++){
		k = 32*j + i;
		x = (ca[k].getRed() > 127 ? 1 : 0) + (ca[k].getGreen() > 127 ? 2 : 0); x += ( ca[k].getBlue() > 127? 4 : 0);
		bytes += "" + x;
	    }
	    loaded_iconbytes = bytes;

	    int [] pixels = new int[32*32];
	    for (i=0;i<32*32;i++) {
		int h=loaded_iconbytes.charAt(i)-'0';
		pixels[i] = (255 << 24);
		if (0 != (h & 4))pixels[i] |= 0xff;
		if (0 != (h & 2))pixels[i] |= 0xff00;
		if (0 != (h & 1))pixels[i] |= 0xff0000;
	    }

	    iconimg=createImage(new MemoryImageSource(32,32,pixels,0,32));
	    iconcanvas.seticon(iconimg);
	    iconcanvas.repaint();
	}
	if (e.getActionCommand() == "Close") {
	    dispose();
	}
    }
}
