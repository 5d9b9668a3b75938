/*
 * Closes the icon editor window, first clearing the root's ieup flag so later requests create a
 * fresh editor.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// event handler class for setting up and handling events from icon editor window
class Iwindow_event_handler extends WindowAdapter {
    createIcon calling_window;
    public Iwindow_event_handler(createIcon cicon) {calling_window = cicon;}
    public void windowClosing(WindowEvent e) {calling_window.rootparent.ieup = false; calling_window.dispose();}
}
