/*
 * Start, licence gate, Close and Exit. The runs that end the process go through main below in a
 * JVM of their own.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class loaderTest
{
    @After
    public void tearDown()
    {
        testlib.closeall();
    }

    @Test
    public void startOpensMessageWindowAndGrid() throws Exception
    {
        // A root with LICENSE.TXT already written, so start goes past the licence gate.
        String root = testlib.newroot(true);
        loader l = testlib.start(root);
        main_window w = testlib.window(l, 0);
        assertTrue(l.mwin.isShowing());
        assertTrue(w.isShowing());
        assertEquals(32, w.ROWS);
        assertEquals(32, w.COLS);
        assertTrue(l.mwin.ta.getText().contains("libroot=<" + root + ">"));
    }

    @Test
    public void declinedLicenceEndsBeforeAnyWindowAndWritesNothing() throws Exception
    {
        String root = testlib.newroot(false);
        // Declining ends the process, so it runs in a child JVM; newroot(false) leaves out
        // LICENSE.TXT so the licence window shows.
        Process p = run(root, "decline");
        // The child's output is read to the end before waitFor, so a full pipe cannot stall the
        // child.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        assertTrue(out, out.contains("licence shown, other windows 0"));
        assertTrue(out, out.contains("You must accept the license terms"));
        // Declining must leave the root without a LICENSE.TXT.
        assertFalse(new File(root + "LICENSE.TXT").exists());
    }

    @Test
    public void exitEndsTheProgram() throws Exception
    {
        assertEquals(0, run(testlib.newroot(true), "Exit").waitFor());
    }

    @Test
    public void closeDisposesOneWindowAndTheLastEndsTheProgram() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 2, 2);
        assertEquals(2, l.numWindows);
        testlib.cmd(w, "Close");
        assertFalse(w.isDisplayable());
        assertEquals(1, l.numWindows);
        assertFalse(l.windows.contains(w));
        // Closing the last window ends the process, so that case runs in a child JVM with a fresh
        // root.
        assertEquals(0, run(testlib.newroot(true), "Close").waitFor());
    }

    static Process run(String root, String what) throws Exception
    {
        // Same java binary and class path, with loaderTest as the main class, so the child runs
        // main below.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
           System.getProperty("java.class.path"), "loaderTest", root, what);
        // Error output is merged into the stream that the decline test reads.
        return pb.redirectErrorStream(true).start();
    }

    // Child JVM: "decline" waits for the licence window, counts the other showing windows and presses
    // Decline; any other word is sent as a menu command to the first grid window. Exit code 3
    // means the program did not end.
    public static void main(String[] args) throws Exception
    {
        if (args[1].equals("decline"))
        {
            System.setProperty("LIBROOT", args[0]);
            // The loader is built on its own thread, so this thread can poll for the licence
            // window.
            new Thread(() -> new loader()).start();
            // A one-element array lets the lambda hand out the window it finds.
            license[] lic = new license[1];
            testlib.waitfor(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof license && w.isShowing())
                        lic[0] = (license)w;
                return lic[0] != null;
            });
            // The minus one leaves the licence window itself out of the count.
            System.out.println("licence shown, other windows " + (java.util.Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()).count()-1));
            lic[0].actionPerformed(new ActionEvent(lic[0], ActionEvent.ACTION_PERFORMED, "Decline"));
        }
        else
        {
            // intern gives the same String object that a literal with this text would be.
            testlib.cmd(testlib.window(testlib.start(args[0]), 0), args[1].intern());
        }
        // The child stays alive only if the command did not end the program; after 10 seconds it
        // exits with 3, which fails the exit-code checks.
        Thread.sleep(10000);
        System.exit(3);
    }
}
