/*
 * Starts the program. It makes sure the license file exists under the library root, asking for
 * acceptance if it does not, then opens the message window and a first main_window beside it. It
 * also keeps a list of open main_window objects so update_all() can repaint them together.
 */
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//The main loader class-- this class is responsible for opening the first main_window and
//running the subsequent loading of the program.

public class loader extends Frame {
  public Hashtable cellHash=new Hashtable();   //contents of the last loaded library
  public Hashtable lib_loaded_hash=new Hashtable(); // which libraries are currently loaded
  public String    libroot;
  public griddataclass clipboard[][];    //the clipboard used for copy and paste
  public int clipboard_r=-1;
  public int clipboard_c=-1;
  public int numWindows=1;
  public createIcon ie;      // the create icon editor
  public boolean ieup=false; // is it currently open
  msgwin mwin;          // the message window object
  public static void main (String args[]) {
    new loader();
  }  
  loader() {
    // check and see if the license has been officially accepted.  If not ask them again to accept it otherwise abort.
    libroot="C:\\EXAMPLE\\JAVA\\LOADER\\LIBRARIES\\";
    // The library root comes from the LIBROOT system property; every path below is built by
    // appending a file name to it, so it needs a trailing separator.
    libroot=System.getProperty("LIBROOT");
    try {
      // Any failure to open or read this file, such as the file not existing, is taken to mean the
      // license was never accepted.
      FileReader filereader = new FileReader(libroot+"LICENSE.TXT");
      BufferedReader in = new BufferedReader(filereader);
      in.readLine();
      in.close();
     }
     catch (Exception e) {
       new license();   // license has not been accepted yet as it is not found; try and just catch the error
       while(license.done()==0);
       if(license.done()==2) {
             // accept
         try {
            FileWriter filewriter = new FileWriter(libroot+"LICENSE.TXT");
            BufferedWriter out = new BufferedWriter(filewriter);
            //License to be put in here
            out.write(license.text());
            out.close();
         }
         catch (Exception ex) {
           System.out.println("Unknown error "+ex+"creating "+libroot+"LICENSE.TXT file");
           System.exit(0);
         }            // end catch
       }              // end accept
       else {
         System.out.println("You must accept the license terms to run this software.\n");
         System.exit(0);
       }              // end die
     }                // end catch
    // The message window must exist before msg() is called, since msg() writes straight into it.
    mwin=new msgwin();  
    msg("Beginning loader at "+new Date());
    msg("libroot=<"+libroot+">");
    main_window mf=new main_window(this,32,32);
    mf.setSize(400,400); mf.show();
    // Places the main window just to the right of the message window, level with its top edge.
    mf.setLocation(mwin.getLocation().x+mwin.getSize().width,mwin.getLocation().y);
  }
  public void msg(String str) {
    mwin.addtext(str);
  }
  Vector windows=new Vector();
  public void register(main_window m) {
    windows.addElement(m);
  }
  public void deregister(main_window m) {
    windows.removeElement(m);
  }
  public void update_all() {
    main_window m;
    Enumeration e=windows.elements();
    while(e.hasMoreElements()) {
      m=(main_window)e.nextElement();
      m.repaint();
    }
  }
}
