/*
 * A modal dialog asking for row and column counts, prefilled with R and C. The constructor calls
 * show, which blocks until dispose, so once construction returns getNEWR and getNEWC hold the
 * entered values. If the window was closed instead, they hold R and C.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class gridsizeclass extends Dialog implements ActionListener {
  int NEWR;
  int NEWC;
  TextField rtext;
  TextField ctext;
  gridsizeclass(main_window parent, int R, int C) {
    super(parent, "Enter grid size", true);
    NEWR = R;
    NEWC = C;
    setLayout (new BorderLayout());
    setLocation(parent.getLocation().x + 50, parent.getLocation().y+50);
    addWindowListener(new WindowAdapter() { 
    public void windowClosing(WindowEvent we) {
      dispose();
    }
    });
    Panel p = new Panel();
    Button b = new Button("OK"); 
    b.addActionListener(this);
    p.add(b);
    
    Panel pm = new Panel();
    pm.add(new Label("Rows"));
	rtext = new TextField(""+NEWR, 4);
    pm.add(rtext);
    rtext.addActionListener(this);
    
    Panel pm2 = new Panel();
    pm2.add (new Label("Cols"));
    ctext = new TextField(""+NEWC, 4);
    pm2.add(ctext);
    ctext.addActionListener(this);
 
    add(pm,BorderLayout.NORTH);
    add(pm2,BorderLayout.CENTER);
    add(p, BorderLayout.SOUTH);
    
    pack();
    show();
  }
  /**
   * This runs on the OK button or Enter in either field. Both fields are always parsed, so
   * non-numeric text makes parseInt throw before dispose and the dialog stays open.
   */
  public void actionPerformed(ActionEvent e) {
    int r = Integer.parseInt(rtext.getText());
    NEWC = Integer.parseInt(ctext.getText()); 
    NEWR = r;
    dispose();
  }
  public int getNEWR() {
    return NEWR;
  }
  public int getNEWC() {
    return NEWC;
  }
}
