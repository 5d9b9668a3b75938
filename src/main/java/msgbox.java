/*
 * Pops up a modal dialog showing one line of text and an OK button that closes it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//A general all purpose message box (only one possible input option---- OK)
class msgbox extends Dialog implements ActionListener {
  msgbox(String str) {
    // Modal, with a new unshown Frame as owner, so show() below blocks the constructing thread
    // until the dialog is disposed. Closing disposes that owner, and the dialog with it.
    super(new Frame(),"Attention!",true);
    this.setLayout(new BorderLayout());
    Panel p = new Panel();
    Button b=new Button("OK");
    b.addActionListener(this);
    p.add(b);
    Panel q=new Panel(); q.setLayout(new BorderLayout());
    Label l=new Label(str);
    q.add(l,"Center");
    this.add(q, "North");
    this.add(p, "South");
    this.setSize(220,125);
    this.repaint();
    addWindowListener(new WindowAdapter() {
                        public void windowClosing (WindowEvent e) {
                          getOwner().dispose();
                         }
                       } );
    this.show();
  }
  /**
   * Only the OK button sends actions here, so any action closes the dialog.
   */
  public void actionPerformed(ActionEvent ae) {
    getOwner().dispose();
  }
}
