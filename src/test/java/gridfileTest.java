/*
 * File menu jobs of a grid window: New Grid, Save / Save As / Open Grid, Write Binary Grid,
 * Hardcopy Grid, Print Current Window and Image to File in Pieces.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

public class gridfileTest
{
    @After
    public void tearDown()
    {
        testlib.closeall();
    }

    @Test
    public void newGridOpensWindowOfAskedSize() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 3, 4);
        assertEquals(3, w.ROWS);
        assertEquals(4, w.COLS);
        assertEquals(2, l.numWindows);
        assertEquals(50, testlib.grid(l, 2, 80).COLS);
    }

    @Test
    public void savedGridOpensWithItsCells() throws Exception
    {
        loader l = testlib.startwithlib();
        String root = l.libroot;
        main_window w = testlib.grid(l, 2, 3);
        w.do_cell_load(0, 1, "LIB", "INV");
        testlib.file(root, "G1");
        testlib.cmd(w, "Save Grid As");
        assertEquals(root + "G1", w.thisgridname);
        w.do_cell_load(1, 2, "LIB", "BLU");
        testlib.cmd(w, "Save Grid");
        testlib.file(root, "G1");
        testlib.cmd(w, "Open Grid");
        main_window g = testlib.window(l, l.windows.size()-1);
        assertNotSame(w, g);
        assertEquals("LIB", g.grid_data[0][1].library);
        assertEquals("INV\u00020", g.grid_data[0][1].cell);
        assertEquals("BLU\u00020", g.grid_data[1][2].cell);
        assertEquals("", g.grid_data[0][0].library);
        testlib.file(root, null);
        testlib.cmd(w, "Save Grid As");
        assertEquals(root + "G1", w.thisgridname);
    }

    @Test
    public void binaryGridHoldsRotatedTruthTablesAndText() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 1, 2);
        w.do_cell_load(0, 0, "LIB", "INV");
        w.do_cell_load(0, 1, "LIB", "BLU");
        testlib.select(w, 0, 1, 0, 1);
        testlib.cmd(w, "Rotate");
        testlib.file(l.libroot, "B.BIN");
        testlib.cmd(w, "Write Binary Grid");
        String s = testlib.read(l.libroot + "B.BIN");
        assertEquals(1, count(s, 160));
        assertEquals(2, count(s, 164));
        assertEquals(0x01, num(s, 172));
        assertEquals(0x23, num(s, 174));
        assertEquals(6, count(s, 204));
        assertEquals('t', num(s, 208));
        // BLU's truth table 0020... turned once puts flipmap[2] = 8 in digit 8.
        assertEquals(0x80, num(s, 224 + 8));
        assertEquals(0, count(s, 224 + 32));
        assertEquals(224 + 36, s.length());
    }

    // One byte written as two characters, 32 plus each nibble.
    static int num(String s, int p)
    {
        return (s.charAt(p)-32)*16 + (s.charAt(p+1)-32);
    }

    // A two-byte count, low byte first.
    static int count(String s, int p)
    {
        return num(s, p) + 256*num(s, p+2);
    }

    @Test
    public void hardcopyWritesPpmOfCellIcons() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 1, 2);
        w.do_cell_load(0, 1, "LIB", "BLU");
        new File("c:\\temp\\gridimg.ppm").delete();
        testlib.cmd(w, "Hardcopy Grid");
        String[] lines = testlib.read("c:\\temp\\gridimg.ppm").split("\n");
        assertEquals("P3", lines[0]);
        assertEquals("64 32", lines[1]);
        assertEquals(3 + 64*32, lines.length);
        assertEquals("1 1 1", lines[3]);
        assertEquals("0 0 1", lines[3 + 32]);
    }

    @Test
    public void printCurrentWindowWritesGifOfWindowSize() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 2, 2);
        w.do_cell_load(0, 0, "LIB", "BLU");
        testlib.file(l.libroot, "W.GIF");
        testlib.cmd(w, "Print Current Window");
        BufferedImage img = ImageIO.read(new File(l.libroot + "W.GIF"));
        assertEquals(w.getSize().width, img.getWidth());
        assertEquals(w.getSize().height, img.getHeight());
        assertEquals(0x0000ff, img.getRGB(w.XSTART+5, w.YSTART+5) & 0xffffff);
    }

    @Test
    public void imageInPiecesWritesOneGifPerFortyColumns() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.grid(l, 2, 50);
        testlib.file(l.libroot, "P");
        testlib.cmd(w, "Image to File in Pieces");
        for (int n = 0; n < 2; n++)
        {
            BufferedImage img = ImageIO.read(new File(l.libroot + "P" + n + ".gif"));
            assertEquals(40*35+10, img.getWidth());
            assertEquals(52*35+50, img.getHeight());
        }
        assertFalse(new File(l.libroot + "P2.gif").exists());
        // The last column's tile is written, also for a grid one row high.
        main_window v = testlib.grid(l, 1, 41);
        testlib.file(l.libroot, "Q");
        testlib.cmd(v, "Image to File in Pieces");
        assertTrue(new File(l.libroot + "Q1.gif").exists());
    }
}
