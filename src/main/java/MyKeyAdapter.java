/*
 * Picks the icon editor's shape tool from the keyboard: R fills a rectangle, O outlines one and
 * L draws a straight line, each between the last two mouse presses.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MyKeyAdapter extends KeyAdapter {
    createIcon calling_window;
    public MyKeyAdapter(createIcon cicon) {calling_window = cicon;}
    public void keyPressed(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_R) calling_window.drawMode = "rectangle";
	if (e.getKeyCode() == KeyEvent.VK_O) calling_window.drawMode = "rectangleOutline";
	if (e.getKeyCode() == KeyEvent.VK_L) calling_window.drawMode = "straightLine";
	calling_window.repaint();
    }
}
