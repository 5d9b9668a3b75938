/*
 * Shared test helpers: a fresh library root per test, the program started through loader, menu
 * commands sent the way the menus send them, and answers for the modal dialogs the commands open.
 */
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

class testlib
{
    // Surefire runs in target/, so the roots are upper-case relative paths in there, ending in
    // '/' as LIBROOT must.
    static String newroot(boolean accepted) throws Exception
    {
        String root = "LIB" + System.nanoTime() + "/";
        new File(root).mkdirs();
        if (accepted)
            write(root + "LICENSE.TXT", "accepted\n");
        return root;
    }

    // Built on the event thread: msgwin's text area, written to right after it is shown, can
    // otherwise race its own peer's first paint and throw.
    static loader start(String root) throws Exception
    {
        System.setProperty("LIBROOT", root);
        loader[] l = new loader[1];
        java.awt.EventQueue.invokeAndWait(() -> l[0] = new loader());
        return l[0];
    }

    // A started program whose root holds library LIB with cells INV (icon all '1', rotation-free
    // truth table 0123...) and BLU (icon all '4').
    static loader startwithlib() throws Exception
    {
        String root = newroot(true);
        write(root + "LIB", "INV\nturns\2\n0123456789abcdef0123456789abcdef\nsrc\2\n" + icon('1')
           + "\nBLU\n\n00200000000000000000000000000000\n\n" + icon('4') + "\n");
        loader l = start(root);
        window(l, 0).loadcelllibrary("LIB");
        return l;
    }

    static String icon(char c)
    {
        return new String(new char[1024]).replace('\0', c);
    }

    static main_window window(loader l, int i)
    {
        return (main_window)l.windows.elementAt(i);
    }

    static void cmd(ActionListener w, String command)
    {
        onedt(() -> w.actionPerformed(new ActionEvent(w, ActionEvent.ACTION_PERFORMED, command)));
    }

    // Runs on the event thread, as menus and the mouse do: paint's drawemptygrid borrows the
    // selection fields for a moment, and a command or press from another thread can land in
    // between. A failure inside is thrown here.
    static void onedt(Runnable r)
    {
        try
        {
            java.awt.EventQueue.invokeAndWait(r);
        }
        catch (java.lang.reflect.InvocationTargetException ex)
        {
            if (ex.getCause() instanceof Error)
                throw (Error)ex.getCause();
            throw (RuntimeException)ex.getCause();
        }
        catch (InterruptedException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    // Runs act on the first showing window of the given type once it appears, from another
    // thread, while the test thread is blocked in the modal dialog.
    static <T extends Window> void answer(Class<T> type, Consumer<T> act)
    {
        new Thread(() -> {
            for (int i = 0; i < 400; i++)
            {
                for (Window w : Window.getWindows())
                {
                    if (type.isInstance(w) && w.isShowing())
                    {
                        pause(200);
                        act.accept(type.cast(w));
                        return;
                    }
                }
                pause(50);
            }
        }).start();
    }

    // Answers the next file dialog with dir+name, or cancels it when name is null.
    static void file(String dir, String name)
    {
        answer(FileDialog.class, fd -> {
            fd.setDirectory(name == null ? null : dir);
            fd.setFile(name);
            fd.setVisible(false);
        });
    }

    // New Grid from the loader's first window, answering the size dialog; returns the new window.
    static main_window grid(loader l, int rows, int cols)
    {
        answer(gridsizeclass.class, d -> {
            d.rtext.setText("" + rows);
            d.ctext.setText("" + cols);
            d.actionPerformed(null);
        });
        cmd(window(l, 0), "New Grid");
        main_window w = window(l, l.windows.size()-1);
        waitfor(() -> w.isShowing());
        // The first paint sets the visible range (LRrow, LRcol) that a drag is pinned to; it is
        // run here, so no press comes before it.
        onedt(() -> w.paint(w.getGraphics()));
        return w;
    }

    // Presses on cell (r1,c1), drags to (r2,c2) and releases, as the mouse would.
    static void select(main_window w, int r1, int c1, int r2, int c2)
    {
        waitfor(() -> w.LRrow > 0 || w.ROWS == 1);
        mouse(w, MouseEvent.MOUSE_PRESSED, r1, c1);
        mouse(w, MouseEvent.MOUSE_DRAGGED, r2, c2);
        mouse(w, MouseEvent.MOUSE_RELEASED, r2, c2);
    }

    static void mouse(main_window w, int id, int r, int c)
    {
        int pitch = w.ISIZE+1+2*w.SEP;
        MouseEvent e = new MouseEvent(w, id, 0, 0, w.XSTART+c*pitch+5, w.YSTART+r*pitch+5, 1,
           false, MouseEvent.BUTTON1);
        onedt(() -> w.dispatchEvent(e));
    }

    static void waitfor(BooleanSupplier b)
    {
        for (int i = 0; i < 200 && !b.getAsBoolean(); i++)
            pause(50);
        if (!b.getAsBoolean())
            throw new AssertionError("timed out");
    }

    static void pause(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    static void write(String name, String text) throws Exception
    {
        FileWriter fw = new FileWriter(name);
        fw.write(text);
        fw.close();
    }

    static String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(name).toPath()));
    }

    static void closeall()
    {
        for (Window w : Window.getWindows())
            w.dispose();
    }
}
