import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

// class for creating new cell and selecting library
class newcellselectdialog extends Dialog implements ActionListener, ItemListener
{
        TextField tf;
        List list;
        newcellselectclass parent;
        Label liblabel;

        newcellselectdialog(newcellselectclass frame, boolean modal)
        {
		super(frame.parent, "Save Cell As...", modal);
                parent=frame;
                Panel p4=null;
                setLayout(new BorderLayout());
                p4=new Panel();
                Button okbtn=new Button("OK");
                okbtn.setActionCommand("OK\u0001");
                okbtn.addActionListener(this);
                p4.add(okbtn);
                Button cancelbtn=new Button("Cancel");
                cancelbtn.setActionCommand("Cancel\u0001");
                cancelbtn.addActionListener(this);
                p4.add(cancelbtn);
                list=new List();
                list.addActionListener(this);
                list.addItemListener(this);  
                p4.add(list);
                make_cell_list(parent.rootparent, list, parent.library);
                Panel p2=new Panel();
                p2.setLayout(new BorderLayout());
                Panel p3=new Panel();
                p3.setLayout(new BorderLayout());
                Button libbtn=new Button("New Library");
                libbtn.setActionCommand("New Library\u0001");
                libbtn.addActionListener(this);
                p3.add(libbtn, BorderLayout.WEST);
                liblabel=new Label("Library="+parent.library);
                p3.add(liblabel, BorderLayout.CENTER);
                p2.add(new Label("Enter cell name:"), BorderLayout.CENTER);
                tf=new TextField(30);
                tf.addActionListener(this);
                p2.add(tf, BorderLayout.SOUTH); 
                add(p3, BorderLayout.NORTH);
                add(p2, BorderLayout.CENTER);
                add(p4, BorderLayout.SOUTH);
             	setSize(300, 200);
                pack();
                repaint(); 

                this.addWindowListener(
                        new WindowAdapter()
                        {
                                public void windowClosing(WindowEvent e)
                                {
					dispose();
                                }
                        }
                );
        }

        public void itemStateChanged(ItemEvent e)
        {
                List mylist=(List)e.getItemSelectable();
		tf.setText(mylist.getSelectedItem());
        }

        public void actionPerformed(ActionEvent ae)
        {
                if (ae.getActionCommand()=="Cancel\u0001")
                {
                        parent.cell="";
                        parent.library="";
                        dispose();
                }
                else if (ae.getActionCommand()=="New Library\u0001")
                {
                	parent.select_lib_dialog();
                        liblabel.setText("Current Library="+parent.library);
                        make_cell_list(parent.rootparent, list, parent.library);
			pack();repaint();
                }
                else
                {
                	parent.cell=tf.getText();
                	if (parent.rootparent.cellHash.containsKey(parent.library+"\u0002"+parent.cell))
                	{
				generaldialog dia=new generaldialog("File Exists", "Cell "+
						parent.cell+" Exists: Overwrite?");
				dia.show();
				if (!dia.ok())
				{
					parent.library="";
					parent.cell="";
				}
				else dispose();
			}

                       	dispose();
                }
        }

        void make_cell_list(loader vlsilayout, List mylist, String filter)
        {
                mylist.removeAll(); // clear list

                // create list
                Enumeration enumh=vlsilayout.cellHash.keys();
                while (enumh.hasMoreElements())
                {
                        Object hashobject=enumh.nextElement();
                        celldataclass cdata=(celldataclass)(vlsilayout.cellHash.get(hashobject));
                        if (cdata.library.equals(filter)) mylist.add(cdata.name); 
                }
                String sorted_list[]=new String[mylist.getItemCount()];
                int i;
                for (i=0; i<mylist.getItemCount(); i++) {
                        sorted_list[i]=mylist.getItem(i);
                }
                // sort list
                for (i=0; i<mylist.getItemCount(); i++) {
                for (int j=i; j<mylist.getItemCount(); j++) {
                        if (sorted_list[j].toUpperCase().compareTo(sorted_list[i].toUpperCase())<0) {
                                String temp=sorted_list[i];
                                sorted_list[i]=sorted_list[j];
                                sorted_list[j]=temp;
                        }
                }}
                // recreate list in sorted order
                for (i=0; i<mylist.getItemCount(); i++) {
                        mylist.replaceItem(sorted_list[i], i);
                }
        }

}
