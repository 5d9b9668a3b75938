/*
 * Cell menu jobs: the cell editor (New, Save Cell As, Save Cell, Open Cell, Delete, Close),
 * Cell > Load into a grid square, and the icon editor opened from the cell editor.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class cellTest
{
    @After
    public void tearDown()
    {
        testlib.closeall();
    }

    // Cell > Edit on an empty square, then Save Cell As into library NEWLIB as cell name.
    static celleditorclass savecell(loader l, String name, String src)
    {
        main_window w = testlib.window(l, 0);
        celleditorclass ed = editor(w);
        ed.ta.setText(src);
        if (w.last_cell_lib.length() == 0)
            testlib.file(l.libroot, "newlib");
        testlib.answer(newcellselectdialog.class, d -> {
            d.tf.setText(name);
            d.actionPerformed(new ActionEvent(d, 0, "OK\u0001"));
        });
        testlib.cmd(ed, "Save Cell As");
        return ed;
    }

    static celleditorclass editor(main_window w)
    {
        testlib.select(w, 0, 0, 0, 0);
        testlib.cmd(w, "Edit");
        celleditorclass ed = null;
        for (Window x : Window.getWindows())
            if (x instanceof celleditorclass && x.isShowing())
                ed = (celleditorclass)x;
        return ed;
    }

    static void pick(String cell)
    {
        testlib.answer(cellselectdialog.class, d -> {
            d.l.select(java.util.Arrays.asList(d.l.getItems()).indexOf(cell));
            d.actionPerformed(new ActionEvent(d, 0, cell == null ? "Cancel\u0001" : "OK\u0001"));
        });
    }

    @Test
    public void cellEditorSavesOpensAndDeletesCells() throws Exception
    {
        loader l = testlib.startwithlib();
        celleditorclass ed = savecell(l, "AND", "CN=W\nDS=WE&\n");
        assertEquals("NEWLIB/AND", ed.getTitle());
        celldataclass cd = (celldataclass)l.cellHash.get("NEWLIB\u0002AND");
        assertEquals(32, cd.cellTT.length());
        assertTrue(testlib.read(l.libroot + "NEWLIB").startsWith("AND\n"));
        ed.ta.setText("DE=1\n");
        testlib.cmd(ed, "Save Cell");
        assertEquals("DE=1\n", ((celldataclass)l.cellHash.get("NEWLIB\u0002AND")).src);
        testlib.cmd(ed, "New");
        assertEquals("", ed.loaded_cell);
        pick("AND");
        testlib.cmd(ed, "Open Cell");
        assertEquals("AND", ed.loaded_cell);
        assertEquals("DE=1\n", ed.ta.getText());
        testlib.answer(generaldialog.class, d -> d.actionPerformed(new ActionEvent(d, 0, "Yes")));
        testlib.cmd(ed, "Delete Current Cell");
        assertFalse(l.cellHash.containsKey("NEWLIB\u0002AND"));
        assertFalse(testlib.read(l.libroot + "NEWLIB").contains("AND"));
        testlib.cmd(ed, "Close");
        assertFalse(ed.isShowing());
    }

    @Test
    public void cellLoadPlacesPickedCellAndCancelChangesNothing() throws Exception
    {
        loader l = testlib.startwithlib();
        savecell(l, "AND", "CN=W\n");
        main_window w = testlib.grid(l, 2, 2);
        testlib.select(w, 1, 0, 1, 0);
        testlib.file(l.libroot, "NEWLIB");
        pick("AND");
        testlib.cmd(w, "Load");
        assertEquals("NEWLIB", w.grid_data[1][0].library);
        assertEquals("AND\u00020", w.grid_data[1][0].cell);
        testlib.select(w, 0, 1, 0, 1);
        pick(null);
        testlib.cmd(w, "Load");
        assertEquals("", w.grid_data[0][1].library);
        testlib.cmd(w, "Undo");
        assertEquals("", w.grid_data[1][0].library);
    }

    // A library picked outside the root opens no cell dialog, which would else block the test.
    @Test(timeout = 30000)
    public void libraryOutsideRootIsRefused() throws Exception
    {
        loader l = testlib.startwithlib();
        main_window w = testlib.window(l, 0);
        celleditorclass ed = editor(w);
        String out = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath() + "/";
        testlib.file(out, "OUT");
        testlib.cmd(ed, "Save Cell As");
        assertEquals("", ed.loaded_library);
        testlib.file(out, "OUT");
        testlib.cmd(w, "Load");
        assertEquals("", w.grid_data[0][0].library);
    }

    static void click(createIcon ie, int x, int y)
    {
        ie.dispatchEvent(new MouseEvent(ie, MouseEvent.MOUSE_PRESSED, 0, 0, x*8+4, y*8+4, 1, false,
           MouseEvent.BUTTON1));
        testlib.waitfor(() -> !ie.semClicked);
    }

    static void key(createIcon ie, int code)
    {
        ie.getKeyListeners()[0].keyPressed(new KeyEvent(ie, KeyEvent.KEY_PRESSED, 0, 0, code, 'x'));
        testlib.waitfor(() -> ie.drawMode == "pixel");
    }

    @Test
    public void iconEditorDrawsPixelsAndShapesAndIconsMoveBothWays() throws Exception
    {
        loader l = testlib.startwithlib();
        celleditorclass ed = savecell(l, "AND", "CN=W\n");
        testlib.cmd(ed, "Icon Editor");
        createIcon ie = l.ie;
        testlib.waitfor(() -> ie.isShowing() && ie.imageBuffer != null);
        click(ie, 3, 48);
        click(ie, 10, 10);
        assertEquals(Color.red, ie.Pixels[10][10].getColor());
        assertEquals(Color.white, ie.Pixels[11][10].getColor());
        click(ie, 12, 14);
        key(ie, KeyEvent.VK_R);
        assertEquals(Color.red, ie.Pixels[11][12].getColor());
        click(ie, 5, 49);
        click(ie, 20, 20);
        click(ie, 24, 24);
        key(ie, KeyEvent.VK_O);
        assertEquals(Color.blue, ie.Pixels[24][22].getColor());
        assertEquals(Color.white, ie.Pixels[22][22].getColor());
        click(ie, 20, 30);
        click(ie, 30, 31);
        key(ie, KeyEvent.VK_L);
        assertEquals(Color.blue, ie.Pixels[25][30].getColor());
        assertEquals(Color.white, ie.Pixels[30][31].getColor());
        // A near-diagonal line runs at 45 degrees and stops at the second click's row.
        click(ie, 20, 10);
        click(ie, 30, 16);
        key(ie, KeyEvent.VK_L);
        assertEquals(Color.blue, ie.Pixels[26][16].getColor());
        assertEquals(Color.white, ie.Pixels[27][17].getColor());
        testlib.cmd(ed, "Load Icon");
        assertEquals('1', ed.loaded_iconbytes.charAt(32*2+2));
        assertEquals('4', ed.loaded_iconbytes.charAt(32*14+16));
        assertEquals('7', ed.loaded_iconbytes.charAt(0));
        click(ie, 2, 48);
        click(ie, 10, 10);
        testlib.cmd(ed, "Save Icon");
        assertEquals(Color.red, ie.Pixels[10][10].getColor());
        assertEquals(Color.blue, ie.Pixels[24][22].getColor());
        assertEquals(Color.white, ie.Pixels[0+8][0+8].getColor());
    }
}
