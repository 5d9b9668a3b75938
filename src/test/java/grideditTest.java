/*
 * View and Edit menu jobs of a grid window, with the selection made by the mouse.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class grideditTest
{
    @After
    public void tearDown()
    {
        testlib.closeall();
    }

    @Test
    public void viewCommandsAndMouseSelection() throws Exception
    {
        main_window w = testlib.grid(testlib.startwithlib(), 5, 5);
        testlib.select(w, 2, 3, 1, 1);
        assertArrayEquals(new int[] {2, 3, 1, 1}, new int[] {w.r1, w.c1, w.r2, w.c2});
        assertFalse(w.doing_select);
        testlib.cmd(w, "Toggle Grid");
        assertEquals(0, w.SEP);
        // With the grid off, cells are still drawn at the pitch the mouse mapping uses.
        w.do_cell_load(0, 2, "LIB", "BLU");
        BufferedImage img = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
        w.drawgrid(img.getGraphics());
        int p = w.ISIZE+1+2*w.SEP;
        assertEquals(0x0000ff, img.getRGB(w.XSTART+2*p+w.ISIZE-1, w.YSTART) & 0xffffff);
        testlib.cmd(w, "Zoom Out");
        testlib.cmd(w, "Zoom Out");
        assertEquals(8, w.ISIZE);
        testlib.cmd(w, "Zoom In");
        testlib.cmd(w, "Zoom In");
        testlib.cmd(w, "Zoom In");
        assertEquals(32, w.ISIZE);
        testlib.cmd(w, "Select All");
        assertArrayEquals(new int[] {0, 0, 4, 4}, new int[] {w.r1, w.c1, w.r2, w.c2});
    }

    @Test
    public void copyCutPasteAndOrPaste() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 3, 3);
        w.do_cell_load(0, 0, "LIB", "INV");
        w.do_cell_load(0, 1, "LIB", "BLU");
        testlib.select(w, 0, 0, 0, 1);
        testlib.cmd(w, "Copy");
        testlib.select(w, 2, 2, 2, 2);
        testlib.cmd(w, "Paste");
        assertEquals("INV\u00020", w.grid_data[2][2].cell);
        testlib.select(w, 1, 0, 1, 2);
        testlib.cmd(w, "Paste");
        assertEquals("INV\u00020", w.grid_data[1][2].cell);
        testlib.select(w, 0, 1, 0, 1);
        testlib.cmd(w, "Cut");
        assertEquals("", w.grid_data[0][1].library);
        testlib.select(w, 0, 0, 0, 0);
        testlib.cmd(w, "Or-Paste");
        assertEquals("LIB\u0002LIB", w.grid_data[0][0].library);
        assertEquals("INV\u00020\u0002BLU\u00020", w.grid_data[0][0].cell);
        testlib.select(w, 2, 0, 2, 0);
        testlib.cmd(w, "Or-Paste");
        assertEquals("LIB", w.grid_data[2][0].library);
        assertEquals("BLU\u00020", w.grid_data[2][0].cell);
        // A window with nothing selected takes no paste.
        main_window x = testlib.grid(l, 2, 2);
        testlib.cmd(x, "Paste");
        testlib.cmd(x, "Or-Paste");
        assertEquals("", x.grid_data[0][0].library);
    }

    @Test
    public void rotateTurnsCellsAndRegionRotateTurnsTheBlock() throws Exception
    {
        main_window w = testlib.grid(testlib.startwithlib(), 3, 3);
        w.do_cell_load(0, 0, "LIB", "INV");
        w.do_cell_load(0, 1, "LIB", "BLU");
        testlib.select(w, 0, 0, 0, 1);
        for (int i = 0; i < 4; i++)
            testlib.cmd(w, "Rotate");
        assertEquals("INV\u00020", w.grid_data[0][0].cell);
        testlib.cmd(w, "Rotate");
        assertEquals("BLU\u00021", w.grid_data[0][1].cell);
        testlib.cmd(w, "Region Rotate");
        assertEquals("INV\u00022", w.grid_data[0][0].cell);
        assertEquals("BLU\u00022", w.grid_data[1][0].cell);
        assertEquals("", w.grid_data[0][1].library);
        assertArrayEquals(new int[] {0, 0, 1, 0}, new int[] {w.r1, w.c1, w.r2, w.c2});
    }

    @Test
    public void explodeOpensCompositePartsAndRefusesSingleCells() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 2, 2);
        w.grid_data[1][1].library = "LIB\u0002LIB";
        w.grid_data[1][1].cell = "INV\u00021\u0002BLU\u00023";
        w.do_cell_load(0, 0, "LIB", "INV");
        int n = l.windows.size();
        testlib.select(w, 0, 0, 0, 0);
        testlib.cmd(w, "Explode Composite Cell");
        assertEquals(n, l.windows.size());
        assertTrue(l.mwin.ta.getText().contains("Not a composite cell"));
        testlib.select(w, 1, 1, 1, 1);
        testlib.cmd(w, "Explode Composite Cell");
        main_window x = testlib.window(l, n);
        assertEquals("Composite Cell Contents", x.basetitle);
        assertEquals("INV\u00021", x.grid_data[0][0].cell);
        assertEquals("BLU\u00023", x.grid_data[0][1].cell);
        assertEquals("", x.grid_data[0][2].library);
    }

    @Test
    public void undoStepsBackThroughEdits() throws Exception
    {
        main_window w = testlib.grid(testlib.startwithlib(), 2, 2);
        w.do_cell_load(0, 0, "LIB", "INV");
        testlib.select(w, 0, 0, 0, 0);
        testlib.cmd(w, "Rotate");
        testlib.cmd(w, "Cut");
        testlib.cmd(w, "Undo");
        assertEquals("INV\u00021", w.grid_data[0][0].cell);
        testlib.cmd(w, "Undo");
        assertEquals("INV\u00020", w.grid_data[0][0].cell);
    }
}
