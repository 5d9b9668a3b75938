/*
 * Passes each mouse press in the icon editor to createIcon.paint: the previous press becomes the
 * old corner, the new press the current one, and the click flag asks paint to apply it.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class my_mouse_handling_class extends MouseAdapter {
    createIcon calling_window;
    public my_mouse_handling_class(createIcon cicon) {calling_window = cicon;}
    public void mousePressed(MouseEvent e) {
	calling_window.clickInfo.oldX = calling_window.clickInfo.x;
	calling_window.clickInfo.oldY = calling_window.clickInfo.y;
	calling_window.clickInfo.x = e.getX();
	calling_window.clickInfo.y = e.getY();
	calling_window.semClicked = true;
	calling_window.repaint();
    }
}
