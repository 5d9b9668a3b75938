import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

// dialog to select a cell from a given library
class cellselectdialog extends Dialog implements ActionListener{

    List l;
    cellselectclass parent;

    cellselectdialog(cellselectclass p, boolean modal) {
        super(p.parent, "Cell Selection",modal);
	parent = p;

	// move from default location
	this.setLocation(parent.parent.getLocation().x+50, parent.parent.getLocation().y+50);

	// make list
	l = new List();
	make_cell_list(parent);

	// display list, go button at top
	this.setLayout(new BorderLayout());

	Container c1 = new Panel();

	// button commands carry a \u0001 suffix so they can't collide with a cell name from the list
	Button b;
	b = new Button("OK"); b.setActionCommand("OK"+"\u0001"); b.addActionListener(this); c1.add(b);
	b = new Button("Cancel"); b.setActionCommand("Cancel"+"\u0001"); b.addActionListener(this); c1.add(b);

	Container cbtm = new Panel();

	b = new Button("New Library"); b.setActionCommand("New Library"+"\u0001"); b.addActionListener(this); cbtm.add(b);

	this.add(c1,"North");
	this.add(cbtm,"South");
	this.add(l,"Center");

	l.addActionListener(this);

	this.setSize(300,400);
	this.repaint();

	// set up close operation
	addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){
		    dispose();
		}});
    }

    void make_cell_list(cellselectclass p){
	l.removeAll();

	Enumeration e = p.rootparent.cellHash.keys();

	Object o;
	celldataclass cd;

	while(e.hasMoreElements()){

	    o = e.nextElement();

	    cd = (celldataclass)p.rootparent.cellHash.get(o);

	    // filter elements by library
	    if(cd.library.equals(p.library))l.add(cd.name);

	}

	String [] names = new String [l.getItemCount()];

	for (int i=0;i<l.getItemCount();i++) names[i] = l.getItem(i);

	int i,j;
	String t;

	for (i=0;i<l.getItemCount();i++) for (j=i;j<l.getItemCount();j++) {
	    if(names[j].toUpperCase().compareTo(names[i].toUpperCase()) < 0) {
		t = names[i]; names[i]=names[j]; names[j] = t;
	    }
	}

	for (i=0;i<l.getItemCount();i++) l.replaceItem(names[i],i);

	l.select(0);
    }

    public void actionPerformed(ActionEvent e){

	if (e.getActionCommand() == "Cancel"+"\u0001"){
	    parent.cell = "";
	    dispose();
	} else if (e.getActionCommand()=="New Library"+"\u0001") {
	    // allow user to interactively create new library
	    parent.select_lib_dialog();
	    // update list box
	    make_cell_list(parent);
	}else {
	    parent.cell = l.getSelectedItem();
	    dispose();
	}
    }
}
