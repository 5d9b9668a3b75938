/*
 * Shows the license terms in a window with Accept and Decline buttons and turns the user's choice
 * into a status code that other code polls. The constructor builds the window, fills it and shows
 * it. The button handler and the window-close handler each set the shared flag and dispose of the
 * frame. Because the text area and the flag are static, done() and text() are read through the
 * class rather than an instance. text() can only be called after a license has been constructed,
 * since the text area is null until then.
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

// This class displays the license text and records whether the user accepted or declined it.

class license extends Frame implements ActionListener
{
  /**
   * Static so that the static text() accessor can reach it; each new license assigns it, so it
   * refers to the most recently built window.
   */
  static TextArea ta;
  // 0 = no answer yet, 1 = declined, 2 = accepted; polled from another thread
  static volatile int doneflag=0;
  license() {
    super("Licensing Agreement-Read Carefully");
    // The buttons go in a panel along the bottom edge and the text area fills the centre; the text
    // area is wrapped in its own BorderLayout panel so it stretches to fill the space.
    this.setLayout(new BorderLayout());
    Panel p = new Panel();
    Button b=new Button("Accept");
    // Both buttons share this frame as listener; actionPerformed tells them apart by their labels,
    // which AWT uses as the default action command.
    b.addActionListener(this);
    p.add(b);
    Button c=new Button("Decline");
    c.addActionListener(this);
    p.add(c);
    Panel q=new Panel(); q.setLayout(new BorderLayout());
    ta = new TextArea();
    q.add(ta,"Center");
    this.add(q,"Center");
    this.add(p, "South"); this.setSize(600,700);
    // Starts the text from empty; each following line reads back the whole text, appends one line
    // ending in a newline and writes it all back, so the final text holds the lines in order.
    String str="";
    ta.setText(str);
    ta.setText(ta.getText()+"SOFTWARE LICENSE AGREEMENT AND LIMITED WARRANTY "+"\n");
    // A single space followed by a newline gives a visually blank separator line; the same pattern
    // divides the numbered sections below.
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"READ THE TERMS AND CONDITIONS OF THIS LICENSE AGREEMENT CAREFULLY"+"\n");
    ta.setText(ta.getText()+"BEFORE CONTINUING WITH THE INSTALLATION OR USE OF THE ORCHARD LOGIC"+"\n");
    ta.setText(ta.getText()+"LOADER OR ANY ASSOCIATED FILES, LIBRARIES, JAVA CLASSES, OR"+"\n");
    ta.setText(ta.getText()+"DOCUMENTATION (COLLECTIVELY REFERRED TO HEREAFTER AS \"THE PROGRAM\")."+"\n");
    ta.setText(ta.getText()+"THE PROGRAM IS COPYRIGHTED AND LICENSED, NOT SOLD. BY PRESSING THE"+"\n");
    ta.setText(ta.getText()+"\"ACCEPT\" BUTTON, YOU INDICATE YOUR ACCEPTENCE OF THE TERMS AND"+"\n");
    ta.setText(ta.getText()+"CONDITIONS BELOW. "+"\n");
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"1. License. Orchard Logic Inc. (\"Licensor\") hereby grants you"+"\n");
    ta.setText(ta.getText()+"a nonexclusive license to use The Program, solely for your own use"+"\n");
    ta.setText(ta.getText()+"in developing designs for Orchard Logic programmable devices or for"+"\n");
    ta.setText(ta.getText()+"your own research purposes. Your use of any intellectual"+"\n");
    ta.setText(ta.getText()+"property contained in The Program, in accordance with the terms of"+"\n");
    ta.setText(ta.getText()+"this License Agreement, shall not constitute a license of that"+"\n");
    ta.setText(ta.getText()+"intellectual property outside the context of The Program. Orchard"+"\n");
    ta.setText(ta.getText()+"Logic Inc. and/or it's directors retain title to The Program"+"\n");
    ta.setText(ta.getText()+"and to any patents, copyrights, trade secrets and other intellectual"+"\n");
    ta.setText(ta.getText()+"property rights therein. This License allows you to use The Program"+"\n");
    ta.setText(ta.getText()+"on a single computer. You may NOT distribute any part of The Program."+"\n");
    ta.setText(ta.getText()+"This License Agreement does not convey to you an interest in The"+"\n");
    ta.setText(ta.getText()+"Program, nor to any intellectual property contained therein, but"+"\n");
    ta.setText(ta.getText()+"only a limited right of use, revocable in accordance with the terms"+"\n");
    ta.setText(ta.getText()+"of this License Agreement "+"\n");
    // The leading newline, after the previous line's own newline, leaves an empty line that sets
    // this sentence apart inside section 1.
    ta.setText(ta.getText()+"\nUnder no circumstances are you to use The Program for any"+"\n");
    ta.setText(ta.getText()+"commercial purposes whatsoever."+"\n");
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"2. Confidentiality. The Program is confidential and proprietary"+"\n");
    ta.setText(ta.getText()+"information of Orchard Logic Inc. and/or it's directors. You"+"\n");
    ta.setText(ta.getText()+"agree to take reasonable steps to protect The Program from"+"\n");
    ta.setText(ta.getText()+"unauthorized disclosure or use. You agree that you shall not"+"\n");
    ta.setText(ta.getText()+"(and shall not permit other persons or entities to) distribute,"+"\n");
    ta.setText(ta.getText()+"reverse-engineer, decompile, disassemble, merge, modify, create"+"\n");
    ta.setText(ta.getText()+"derivative works of (in whole or in part), or translate any part"+"\n");
    ta.setText(ta.getText()+"of The Program except as allowed in this license agreement."+"\n");
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"3. Term. This License Agreement is effective upon your pressing"+"\n");
    ta.setText(ta.getText()+"the \"Accept\" button and shall continue until terminated. You may"+"\n");
    ta.setText(ta.getText()+"terminate this License Agreement at any time by destroying all"+"\n");
    ta.setText(ta.getText()+"copies of The Program. Licensor may terminate this License Agreement"+"\n");
    ta.setText(ta.getText()+"at any time and without notice, upon breach by you of any term"+"\n");
    ta.setText(ta.getText()+"hereof. Upon termination, you must destroy all copies of The Program."+"\n");
    // A bare newline gives an empty separator line here instead of the space-only lines used
    // elsewhere.
    ta.setText(ta.getText()+"\n");
    ta.setText(ta.getText()+"4. Limitation of Liability. In no event will Orchard Logic Inc."+"\n");
    ta.setText(ta.getText()+"nor its directors be liable for any losses, including but not limited"+"\n");
    ta.setText(ta.getText()+"to lost revenue, profit or data, or for direct, special, indirect,"+"\n");
    ta.setText(ta.getText()+"consequential, incidental or punitive damages, however caused,"+"\n");
    ta.setText(ta.getText()+"arising out of the installation, use of or inability to use The"+"\n");
    ta.setText(ta.getText()+"Program, even if Orchard Logic Inc. or its directors have been"+"\n");
    ta.setText(ta.getText()+"advised of the possibility of such damages. Some states do not allow"+"\n");
    ta.setText(ta.getText()+"the limitation or exclusion of liability for incidental or"+"\n");
    ta.setText(ta.getText()+"consequential damages, so the above limitation or exclusion may"+"\n");
    ta.setText(ta.getText()+"not apply to you. "+"\n");
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"5. Disclaimer. Orchard Logic Inc. makes and you receive no"+"\n");
    ta.setText(ta.getText()+"warranties or conditions, express, implied, statutory or otherwise,"+"\n");
    ta.setText(ta.getText()+"and Orchard Logic Inc. specifically disclaims any implied"+"\n");
    ta.setText(ta.getText()+"warranties of merchantability, noninfringement, or fitness for a"+"\n");
    ta.setText(ta.getText()+"particular purpose. Orchard Logic Inc. does not warrant that"+"\n");
    ta.setText(ta.getText()+"the functions contained in The program will meet your requirements,"+"\n");
    ta.setText(ta.getText()+"or that the operation of The Program will be uninterrupted or error"+"\n");
    ta.setText(ta.getText()+"free, or that defects in The Program will be corrected. Furthermore,"+"\n");
    ta.setText(ta.getText()+"Orchard Logic Inc. does not warrant or make any representations"+"\n");
    ta.setText(ta.getText()+"regarding use or the results of the use of The Program in terms of"+"\n");
    ta.setText(ta.getText()+"correctness, accuracy, reliability or otherwise. "+"\n");
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"6. High Risk Activities. The Program is not fault-tolerant and is"+"\n");
    ta.setText(ta.getText()+"not designed, manufactured or intended for use as on-line control"+"\n");
    ta.setText(ta.getText()+"equipment in hazardous environments requiring fail-safe performance,"+"\n");
    ta.setText(ta.getText()+"such as in the operation of nuclear facilities, aircraft navigation"+"\n");
    ta.setText(ta.getText()+"or communication systems, or air traffic control, in which failure"+"\n");
    ta.setText(ta.getText()+"of The Program could lead directly to death, personal injury, or"+"\n");
    ta.setText(ta.getText()+"severe physical or environmental damage (\"High Risk Activities\")."+"\n");
    ta.setText(ta.getText()+"Orchard Logic Inc. specifically disclaims any express or implied"+"\n");
    ta.setText(ta.getText()+"warranty of fitness for High Risk Activities. "+"\n");
    ta.setText(ta.getText()+" "+"\n");
    ta.setText(ta.getText()+"7. Miscellaneous. Should any term of this License Agreement be"+"\n");
    ta.setText(ta.getText()+"declared void or unenforceable by any court of competent jurisdiction,"+"\n");
    ta.setText(ta.getText()+"such declaration shall have on effect on the remaining terms hereof."+"\n");
    ta.setText(ta.getText()+"The failure of either party to enforce any rights granted hereunder"+"\n");
    ta.setText(ta.getText()+"or to take action against the other party in the event of any breach"+"\n");
    ta.setText(ta.getText()+"hereunder shall not be deemed a waiver by that party as to subsequent"+"\n");
    ta.setText(ta.getText()+"actions in the event of future breaches. "+"\n");
    ta.setText(ta.getText()+"\n");
    // This closing note matches loader, which writes the text returned by text() to LICENSE.TXT
    // under the library root when the user accepts.
    ta.setText(ta.getText()+"Upon accepting the terms of this License Agreement,a copy of it will"+"\n");
    ta.setText(ta.getText()+"be placed in your selected library root."+"\n");
    this.repaint();
    // show() on a Frame returns right away, so the constructor finishes while the window is still
    // open; the caller learns the answer only by polling done().
    this.show();
    // Closing the window from the title bar counts as a decline, so a poller is released even when
    // the user closes the window instead of pressing a button.
    addWindowListener(new WindowAdapter() {
                        public void windowClosing (WindowEvent e) {
                          doneflag=1;
                          dispose();
                         }
                      } );
   }
   /**
    * Maps the pressed button to the flag: Accept sets 2 and anything else sets 1. The window is
    * disposed in every branch, so a single click both records the answer and closes the frame.
    */
   public void actionPerformed(ActionEvent ae) {
     if(ae.getActionCommand().equals("Accept")) {
       doneflag=2;
       dispose();
     }
     else if(ae.getActionCommand().equals("Decline")) {
       doneflag=1;
       dispose();
     }
     else {   // just in case
       doneflag=1;
       dispose();
     }
   }
   /**
    * Returns whatever the text area holds at the moment of the call; loader writes this string to
    * the license file on acceptance.
    */
   public static String text() {
     return ta.getText(); 
   }
   /**
    * Reading the volatile field means a loop on another thread sees the write made by the event
    * handlers rather than a cached 0.
    */
   public static int done() {
     return doneflag;
   }
}
