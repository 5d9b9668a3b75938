/*
 * Gives the loader a small log window: addtext() appends one line at a time and the Clear button
 * empties it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//a window for the loader output to take place in.
class msgwin extends Frame implements ActionListener
{
  TextArea ta;
  msgwin() {
    super(""); 
    this.setLayout(new BorderLayout());
    Panel p = new Panel();
    Button b=new Button("Clear");
    b.addActionListener(this);
    p.add(b); 
    Panel q=new Panel(); q.setLayout(new BorderLayout());
    ta = new TextArea();
    q.add(ta,"Center");
    this.add(q,"Center");
    this.add(p, "South"); this.setSize(200,150);
    this.repaint();
    this.show();
    addWindowListener(new WindowAdapter() {
                        public void windowClosing (WindowEvent e) {
                          dispose();
                         }
                      } );
   }
   /**
    * Clear empties the log; any other action command closes the window.
    */
   public void actionPerformed(ActionEvent ae) {
     if(ae.getActionCommand().equals("Clear")) {
       ta.setText("");
     }
     else
       dispose();
   }
   public void addtext(String str) {
     ta.setText(ta.getText()+str+"\n");
     // addtext always adds a newline, so the length is at least 1; an empty selection just before
     // that final newline moves the caret to the newest line and scrolls it into view.
     ta.select(ta.getText().length()-1,ta.getText().length()-1);
   }
}
