/*
 * A modal yes/no dialog that shows a message above Yes and No buttons and records which one was
 * pressed. The result is read back through ok() once the dialog has closed. The constructor does
 * not show the dialog, so the caller must.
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

class generaldialog extends Dialog implements ActionListener {
	boolean OKstatus = false;
	generaldialog(String title, String message) { 
		// The dialog is owned by a new hidden Frame. Passing true makes it modal, so showing it
		// blocks until dispose. Closing disposes that owner, and the dialog with it.
		super(new Frame(), title, true);
		setLayout(new BorderLayout());
		Panel p = new Panel();
		Button b = new Button("Yes"); 
		b.addActionListener(this);
		p.add(b);
		b = new Button("No"); 
		b.addActionListener(this);
		p.add(b);
		Panel pm = new Panel();
		pm.setLayout(new BorderLayout());
		pm.add(new Label(message), BorderLayout.CENTER);
		add(pm, BorderLayout.NORTH);
		add(p, BorderLayout.SOUTH);
		setSize(220,125);
		repaint();
		addWindowListener(new WindowAdapter() { 
		public void windowClosing(WindowEvent we) {
			getOwner().dispose();
		}
		});
	}
	public void actionPerformed(ActionEvent e) {
		// Any action other than Yes sets OKstatus false, and closing the window leaves it false.
		if (e.getActionCommand() == "Yes") {
			OKstatus = true;
		} else {
			OKstatus = false;
		}
		getOwner().dispose();
	}
	public boolean ok() {
		return OKstatus;
	}
}
