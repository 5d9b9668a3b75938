/*
 * Picks an existing cell, reusing the edit window's last library or asking through a file
 * dialog, then opens cellselectdialog to choose the cell from that library.
 */
import java.awt.FileDialog;

//this class handles the issue of selecting a book and a cell name to load
class cellselectclass {
  String root;           // root path of the user libraries
  String library;
  String cell;
  FileDialog fd;
  loader rootparent;     // handle to root parent
  main_window parent;          // handle to edit window
  cellselectclass(loader p,main_window mw,String root_in) {
    rootparent=p;
    parent=mw;
    root=root_in;
    cell="";
    if(parent.last_cell_lib.length()>0) library=parent.last_cell_lib;
    else select_lib_dialog();
    // An empty library means the file dialog was cancelled or left the root, so the cell dialog
    // is not opened.
    if(library.length()<=0) {
      return;
    }
    cellselectdialog csd=new cellselectdialog(this,true);
    csd.show();
  }
  void select_lib_dialog() {
    library="";
    fd = new FileDialog(rootparent,"Library Select",FileDialog.LOAD);
    fd.setDirectory(root);
    fd.show();
    library=fd.getFile();
    if(library==null) {
      library="";
      return; //cancelled
    }
    library=fd.getDirectory()+library;
    library=library.toUpperCase();
    if(!library.startsWith(rootparent.libroot)) {
      System.out.println("Can not move above root!");
      library="";
      return;
    }
    library=library.substring(rootparent.libroot.length());
    parent.last_cell_lib=library;
    parent.loadcelllibrary(library);  //load the library selected
  }
  public String getlib() {
    return library;
  }
  public String getcell() {
    return cell;
  }
}
