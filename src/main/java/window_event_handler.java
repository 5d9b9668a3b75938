/*
 * Closing a main_window lowers the window count on its parent, which other windows share, and
 * exits the program once that count reaches zero; otherwise the window is disposed.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class window_event_handler extends WindowAdapter
{
        main_window calling_window;

        public window_event_handler(main_window window)
        {
                super();
                calling_window=window;
        }

        public void windowClosing(WindowEvent we)
        {
                calling_window.parent.numWindows--;
                // A count of one before closing becomes zero here, so the process ends before the
                // window is disposed.
                if (0==calling_window.parent.numWindows) System.exit(0);
                calling_window.dispose();
        }

        public void windowClosed(WindowEvent we)
        {
                calling_window.dispose();
        }


}
