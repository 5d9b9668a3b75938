/*
 * A Canvas that draws the image supplied to seticon at its top-left corner, and draws nothing
 * until seticon has been called.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

class iconclass extends Canvas {
	Image iconimage;
	loader rootparent;
	boolean goticon = false;
	iconclass(loader R) {
		goticon = false;
	}
	public void seticon(Image img) {
		iconimage = img;
		goticon = true;
	}
	public void paint(Graphics g) { 	
		if (goticon) {
			g.drawImage(iconimage, 0, 0, this);
		}
	}
}
