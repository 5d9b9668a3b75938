/*
 * Provides an AWT window that edits one rectangular grid of cells, where each cell names one or
 * more library cells, each with a quarter-turn rotation. Each cell's icon is built from the
 * loader's shared cell table and drawn into the visible region. The region is bounded by
 * ULrow/ULcol, which the scrollbars set, and LRrow/LRcol, which paint works out from the window
 * size. Mouse adapters write the selection corners r1, c1, r2, c2. Menu commands in
 * actionPerformed read those corners to copy, paste, rotate, load or edit cells, with a five-level
 * undo stack. Grids are saved and loaded as text, and exported as a packed binary truth-table
 * file, GIF images or a text PPM; the clipboard and loaded-library tables live on the parent
 * loader, so all windows share them.
 */
import Acme.JPM.Encoders.GifEncoder;
import Acme.JPM.Encoders.ImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance owns one grid. The constructors share one setup order: register with the parent,
 * set the layout, add scrollbars, add menus, add mouse handlers, then fill the grid. The grid is
 * filled from a file, a fresh empty grid, or the parts of a composite cell.
 */
class main_window extends Frame implements  ActionListener, ItemListener, AdjustmentListener
{

    /**
     * The background also serves as the erase color for selection outlines; the print and export
     * commands switch it to white for their output and put it back afterwards.
     */
    Color BG = Color.black;
    Color GRID = Color.gray;
    Color SEL = Color.blue;

    //
    // Size of grids that are too big to use
    //
    int limitsize = 50;
    /**
     * When true, the constructors and readgrid cap each dimension at limitsize, so a request of 80
     * rows becomes 50, and so does a request of exactly 50.
     */
    boolean limit = true;

    //
    // True if in middle of a selection region
    //
    boolean doing_select = false;

    //
    // True if we are showing the grid
    //
    boolean grid = true;

    //
    // True if dimensions changed (assume changed ISIZE)
    //
    boolean newzoom = false;

    //
    // size of each cell icon in pixels
    //
    int ISIZE = 32;

    /**
     * A rotation digit's position in this string is the number of quarter turns, so '2' gives 2;
     * get_cell_vector turns any other character into -1.
     */
    String rots = "0123";

    //
    // Left most point of grid (pixel location)
    //
    int XSTART = 10;

    //
    // Top most point of grid (pixel location)
    //
    int YSTART = 50;

    //
    // Separation between cells (0=no space)
    //
    int SEP = 1;

    //
    // Dimensions of grid
    //
    int ROWS;
    /**
     * COLS of zero marks a window that holds no grid yet; New Grid and Open Grid test it so they
     * fill this window instead of opening another one.
     */
    int COLS;

    //
    // Dimensions of next new grid to be created
    //
    int NEWR = 8;
    /**
     * newgrid copies these into ROWS and COLS, so they decide the size of every grid it builds.
     */
    int NEWC = 8;

    //
    // Actual data displayed in grid
    //
    griddataclass[][] grid_data;
    /**
     * Indexed [row][col]. A cell's library is one or more library names joined by the character
     * with code 2. Its cell string holds, for each library, a name and a rotation digit joined the
     * same way, e.g. library "A\2B" with cell "x\21\2y\20". undo keeps five whole-grid snapshots,
     * and slot 0 is the newest.
     */
    griddataclass[][][] undo;

    // Current selection region

    // Current corners of selection
    int r1, c1, r2, c2;

    //
    // Upper left row and column
    //
    int ULrow, ULcol;

    //
    // Lower right row and column
    //
    int LRrow, LRcol;

    /**
     * The vertical bar's value is the top visible row and the horizontal bar's value is the left
     * visible column.
     */
    Scrollbar vscroll;
    Scrollbar hscroll;

    //
    // Name of cell library that was loaded last
    //
    String last_cell_lib = "";

    //
    // Name of grid currently being edited
    //
    String thisgridname = "";

    //
    // Base title to include in window title bar
    //
    String basetitle = "";

    //
    // Last filename used to save a binary grid file
    //
    String last_binary_filename = "";

    //
    // Last filename used to save a GIF file
    //
    String last_image_filename = "*.gif";

    //
    // Last filename used to save a grid
    //
    String last_grid_filename = "";

    //
    // Last filename used to save a grid as
    //
    String last_saveas_filename = "";

    //
    // Last filename used to open a grid
    //
    String last_open_filename = "";

    //
    // Pointer back to main class
    //
    loader parent;

    //
    // Constructor -- Load existing grid
    //
    main_window(loader parent, String gridname)
    {
        super();
        // grid starts true, so SEP keeps its value of 1 here.
        if (!grid)
            SEP = 0;
        // A negative r1 means nothing is selected; draw_select, do_cell_copy, do_cell_paste,
        // do_cell_clear and do_region_rotate return early in that case.
        c2 = -1;
        r2 = -1;
        c1 = -1;
        r1 = -1;
        ULrow = 0;
        ULcol = 0;
        COLS = 0;
        ROWS = 0;
        this.parent = parent;
        this.parent.register(this);
        setLayout(new BorderLayout());

        basetitle = "Cell Matrix Layout Editor";
        setTitle(basetitle);

        // The scrollbars must exist before readgrid or newgrid runs, because both set the
        // scrollbar maxima.
        add_scrollbars();
        add_menus();
        add_mouse_handler();

        // readgrid reports failures through parent.msg instead of throwing, so the window still
        // opens, keeping whatever size was read before the failure.
        readgrid(this,gridname);
        hscroll.setValue(0);
        vscroll.setValue(0);
        ULrow = 0;
        ULcol = 0;
        // Loading resets the view to the top-left corner and clears the selection, because the old
        // values may lie outside the new grid.
        r1 = c1 = r2 = c2 = -1;
        this.thisgridname = gridname;
        this.basetitle = gridname;
        setTitle(this.basetitle);

        // Seeds the Save, Save As and Open dialogs with the file just opened.
        this.last_grid_filename = gridname;
        this.last_saveas_filename = gridname;
        this.last_open_filename = gridname;
        repaint();
    }


    //
    // Empty grid
    //
    main_window(loader parent)
    {
        // Leaves ROWS and COLS at zero and allocates no grid, so the first New Grid or Open Grid
        // command fills this window in place.
        super();
        if (!grid)
            SEP = 0;
        c2 = -1;
        r2 = -1;
        c1 = -1;
        r1 = -1;
        ULrow = 0;
        ULcol = 0;
        COLS = 0;
        ROWS = 0;
        this.parent = parent;
        this.parent.register(this);
        setLayout(new BorderLayout());

        basetitle = "Cell Matrix Layout Editor";
        setTitle(basetitle);

        add_scrollbars();
        add_menus();
        add_mouse_handler();
    }

    //
    // Construct up new grid
    //
    main_window(loader parent, int n1, int n2)
    {
        super();
        if (!grid)
            SEP = 0;
        c2 = -1;
        r2 = -1;
        c1 = -1;
        r1 = -1;
        ULrow = 0;
        ULcol = 0;
        if (limit)
        {
            // Example: n1 = 80 and n2 = 20 give a grid of 50 rows by 20 columns.
            if (n1 >= limitsize)
            {
                n1 = limitsize;
            }
            if (n2 >= limitsize)
            {
                n2 = limitsize;
            }
        }
        NEWR = n1;
        NEWC = n2;
        COLS = n2;
        ROWS = n1;
        this.parent = parent;
        this.parent.register(this);
        setLayout(new BorderLayout());

        basetitle = "Cell Matrix Layout Editor";
        setTitle(basetitle);

        add_scrollbars();
        add_menus();
        add_mouse_handler();
        // newgrid reads NEWR and NEWC, which were just set from the capped arguments.
        newgrid(this);
        hscroll.setValue(0);
        vscroll.setValue(0);
        ULrow = 0;
        ULcol = 0;
        r1 = c1 = r2 = c2 = -1;
        repaint();
    }
    
    //
    // Grid of a cell
    //
    main_window(loader parent, String library, String cell)
    {
        super();
        if (!grid)
            SEP = 0;
        c2 = -1;
        r2 = -1;
        c1 = -1;
        r1 = -1;
        ULrow = 0;
        ULcol = 0;
        // newgrid copies NEWR and NEWC over ROWS and COLS, so the grid built below has 3 rows and
        // 4 columns.
        NEWR = 3;
        NEWC = 4;
        COLS = 3;
        ROWS = 4;
        this.parent = parent;
        this.parent.register(this);
        setLayout(new BorderLayout());

        basetitle = "Composite Cell Contents";
        setTitle(basetitle);

        add_scrollbars();
        add_menus();
        add_mouse_handler();
        newgrid(this);
        // Splits the composite's joined strings into its parts; each part becomes a single-part
        // cell in the new grid.
        Vector v = get_cell_vector(library,cell);
        int r = 0;
        int c = 0;
        for (Enumeration e = v.elements(); e.hasMoreElements(); )
        {
            singlecellclass thecell = (singlecellclass)e.nextElement();
            grid_data[r][c] = new griddataclass();
            grid_data[r][c].library = thecell.library;
            // Rebuilds the cell string as name, separator, rotation, so the part reads like any
            // single cell loaded from a file.
            grid_data[r][c].cell = thecell.cell+"\2"+thecell.rot;
            // Parts fill the grid row by row, and after the last cell placement wraps to [0][0]:
            // with 3x4 cells, a 13th part overwrites the first.
            c++;
            if (c >= COLS)
            {
                c = 0;
                r++;
                if (r >= ROWS)
                {
                    r = 0;
                }
            }
        }
        hscroll.setValue(0);
        vscroll.setValue(0);
        ULrow = 0;
        ULcol = 0;
        r1 = c1 = r2 = c2 = -1;
        repaint();
    }

    //
    // Override like "paint" to decrease flicker
    //
    public void update(Graphics g)
    {
        // Component.update would clear the background before painting; calling paint directly
        // skips that clear.
        paint(g);
    }

    void add_scrollbars()
    {
        // The arguments are value 0, visible amount 5, minimum 0 and maximum 0; newgrid or
        // readgrid raises the maximum once the grid size is known.
        vscroll = new Scrollbar(Scrollbar.VERTICAL,0,5,0,0);
        vscroll.addAdjustmentListener(this);
        add(vscroll, "East");
        hscroll = new Scrollbar(Scrollbar.HORIZONTAL,0,5,0,0);
        hscroll.addAdjustmentListener(this);
        add(hscroll, "South");
    }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // Both bars are read whichever one moved; paint then recomputes LRrow and LRcol from the
        // new origin.
        ULrow = vscroll.getValue();
        ULcol = hscroll.getValue();
        repaint();
    }

    void add_mouse_handler()
    {
        // Both adapters keep a reference to this window and change its selection and view fields
        // directly.
        this.addMouseListener(new mymouseadapter(this));
        this.addMouseMotionListener(new mymousemotionadapter(this));
    }

    //
    // Begin a new selection at the given cell
    //
    void start_select(Graphics g, int r1, int c1)
    {
        // Erases the previous outline: BG at width 2 covers the thick blue lines, then GRID at
        // width 1 redraws the thin grid lines under them.
        draw_select(g,BG,2);
        draw_select(g,GRID,1);
        this.r1 = r1;
        this.c1 = c1;
        r2 = r1;
        c2 = c1;
        // The new selection starts as a single cell, so this outlines just that cell.
        draw_select(g,SEL,2);
        doing_select = true;
    }

    //
    // Move the far corner of the current selection
    //
    void end_select(Graphics g, int r2, int c2)
    {
        // Drag events after mouseReleased has cleared doing_select leave the selection alone.
        if (!doing_select)
            return;
        // Skips the redraw when the pointer is still in the same cell, so a drag inside one cell
        // does not redraw the outline on every event.
        if (r2 == this.r2 && c2 == this.c2)
            return;
        draw_select(g,BG,2);
        draw_select(g,GRID,1);
        this.r2 = r2;
        this.c2 = c2;
        draw_select(g,SEL,2);
    }

    public void paint(Graphics g)
    {
        Rectangle bounds = getBounds();
        // Sets the block increment to half the visible cell count: with width 400 and a 35-pixel
        // pitch, (400-10-20)/35 = 10, minus 1 is 9, and halved is 4 columns per page.
        hscroll.setBlockIncrement(((bounds.width-XSTART-20)/(ISIZE+1+2*SEP)-1)/2);
        vscroll.setBlockIncrement(((bounds.height-YSTART-20)/(ISIZE+1+2*SEP)-1)/2);
        // After a zoom the cells are smaller, so the whole window is cleared once to remove pixels
        // from the larger drawing.
        if (newzoom)
        {
            Color oldgc = g.getColor();
            g.setColor(BG);
            g.fillRect(0,0,bounds.width,bounds.height);
            g.setColor(oldgc);
            newzoom = false;
        }
        setBackground(BG);
        // The cell pitch is ISIZE+1+2*SEP, which is 35 pixels at the defaults; a height of 400
        // gives (400-50-20)/35 = 9, so LRrow = ULrow+8, clamped below to the last grid row.
        LRrow = ULrow + (bounds.height-YSTART-20)/(ISIZE+1+2*SEP)-1;
        LRcol = ULcol + (bounds.width-XSTART-20)/(ISIZE+1+2*SEP)-1;
        if (LRrow >= ROWS)
            LRrow = ROWS-1;
        if (LRcol >= COLS)
            LRcol = COLS-1;
        // Grid lines first, then the cell images, then the selection outline, so the outline sits
        // on top.
        drawemptygrid(g);
        drawgrid(g);
        draw_select(g,SEL,2);
    }

    //
    // Draw the grid lines over the whole visible region
    //
    void drawemptygrid(Graphics g)
    {
        // Reuses draw_select to draw the grid lines by pointing the selection at the visible
        // rectangle for a moment, then puts the real selection back.
        int save_r1 = r1;
        int save_r2 = r2;
        int save_c1 = c1;
        int save_c2 = c2;
        r1 = ULrow;
        c1 = ULcol;
        r2 = LRrow;
        c2 = LRcol;
        draw_select(g,BG,2);
        draw_select(g,GRID,1);
        r1 = save_r1;
        r2 = save_r2;
        c1 = save_c1;
        c2 = save_c2;
    }

    //
    // Draw the lines around the selected cells with the given color and width
    //
    void draw_select(Graphics g, Color color, int width)
    {
        if (r1 < 0)
            return;
        g.setColor(color);
        int CC1 = c1;
        int CC2 = c2;
        int RR1 = r1;
        int RR2 = r2;
        // Sorts the corners into a working copy, so a drag up or to the left draws the same box as
        // a drag down and right.
        if (r1 > r2)
        {
            RR1 = r2;
            RR2 = r1;
        }
        if (c1 > c2)
        {
            CC1 = c2;
            CC2 = c1;
        }
        // Clips the box to the visible cells, so no lines are drawn outside the view.
        if (CC1 < ULcol)
            CC1 = ULcol;
        if (CC2 > LRcol)
            CC2 = LRcol;
        if (RR1 < ULrow)
            RR1 = ULrow;
        if (RR2 > LRrow)
            RR2 = LRrow;
        // Draws one vertical bar at each column boundary; CC2+1 adds the right edge. The bar for
        // column c sits at (c-ULcol)*pitch+XSTART-width, so at defaults with width 2 the bar two
        // columns in is at x = 70+10-2 = 78.
        for (int c = CC1; c <= CC2+1; c++)
        {
            g.fillRect((c-ULcol)*(ISIZE+1+2*SEP)+XSTART-width,
               (RR1-ULrow)*(ISIZE+1+2*SEP)+YSTART-width, width, (1+RR2-RR1)*(ISIZE+1+2*SEP));
        }
        // Draws one horizontal bar at each row boundary; the extra 2 pixels of length close the
        // bottom-right corner.
        for (int r = RR1; r <= RR2+1; r++)
        {
            g.fillRect((CC1-ULcol)*(ISIZE+1+2*SEP)+XSTART-width,
               (r-ULrow)*(ISIZE+1+2*SEP)+YSTART-width, (1+CC2-CC1)*(ISIZE+1+2*SEP)+2, width);
        }
    }

    /**
     * Starts a selection on each button press and ends the drag state on release; the motion
     * adapter extends the selection between those events.
     */
    static class mymouseadapter extends MouseAdapter
    {
        main_window parent;
        public mymouseadapter(main_window parent)
        {
            super();
            this.parent = parent;
        }
        public void mouseReleased(MouseEvent e)
        {
            parent.doing_select = false;
        }
        public void mousePressed(MouseEvent e)
        {
            int X = e.getX();
            int Y = e.getY();
            // Turns pixels into a cell: X = 80 at defaults gives (80-10)/35 = 2, so column
            // ULcol+2. Integer division truncates toward zero, so up to 34 pixels left of XSTART
            // still map to column ULcol. Only the upper bounds are clamped.
            int c = parent.ULcol + (X-parent.XSTART)/(parent.ISIZE+1+2*parent.SEP);
            int r = parent.ULrow + (Y-parent.YSTART)/(parent.ISIZE+1+2*parent.SEP);
            if (r >= parent.ROWS)
                r = parent.ROWS-1;
            if (c >= parent.COLS)
                c = parent.COLS-1;
            parent.start_select(parent.getGraphics(),r,c);
            parent.end_select(parent.getGraphics(),r,c);
        }
    }

    /**
     * Scrolls the view while a drag goes past an edge; pastedge is how many rows or columns to
     * move per drag event, and it grows while the drag stays past an edge.
     */
    static class mymousemotionadapter extends MouseMotionAdapter
    {
        main_window parent;
        int pastedge;
        public mymousemotionadapter(main_window parent)
        {
            super();
            this.pastedge = 1;
            this.parent = parent;
        }
        public void mouseMoved(MouseEvent e)
        {
            int X = e.getX();
            int Y = e.getY();
            // Shows the row and column under the pointer in the title; these are not clamped, so
            // they can name cells past the grid.
            int c = parent.ULcol + (X-parent.XSTART)/(parent.ISIZE+1+2*parent.SEP);
            int r = parent.ULrow + (Y-parent.YSTART)/(parent.ISIZE+1+2*parent.SEP);
            parent.setTitle(parent.basetitle + ":[" + r + "," + c + "]");
        }
        public void mouseDragged(MouseEvent e)
        {
            int X = e.getX();
            int Y = e.getY();
            int c = parent.ULcol + (X-parent.XSTART)/(parent.ISIZE+1+2*parent.SEP);
            int r = parent.ULrow + (Y-parent.YSTART)/(parent.ISIZE+1+2*parent.SEP);
            boolean scrolled = false;

            //
            // Past right side?
            //
            if (c > parent.LRcol)
            {
                scrolled = true;
                for (int i = 0; i < this.pastedge; i++)
                {
                    if ((parent.LRcol < parent.COLS-1) && (parent.LRcol > 0))
                    {
                        parent.LRcol++;
                        parent.ULcol++;
                        parent.hscroll.setValue(parent.ULcol);
                    }
                    c = parent.LRcol;
                }
                parent.repaint();
            }

            //
            // Past left side?
            //
            if (X < parent.XSTART)
            {
                scrolled = true;
                for (int i = 0; i < this.pastedge; i++)
                {
                    if (parent.ULcol > 0)
                    {
                        parent.ULcol--;
                        parent.LRcol--;
                        parent.hscroll.setValue(parent.ULcol);
                    }
                    c = parent.ULcol;
                }
                parent.repaint();
            }

            //
            // Past bottom?
            //
            if (r > parent.LRrow)
            {
                scrolled = true;
                for (int i = 0; i < this.pastedge; i++)
                {
                    if ((parent.LRrow < parent.ROWS-1) && (parent.LRrow > 0))
                    {
                        parent.LRrow++;
                        parent.ULrow++;
                        parent.vscroll.setValue(parent.ULrow);
                    }
                    r = parent.LRrow;
                }
                parent.repaint();
            }

            //
            // Past top?
            //
            if (Y < parent.YSTART)
            {
                scrolled = true;
                for (int i = 0; i < this.pastedge; i++)
                {
                    if (parent.ULrow > 0)
                    {
                        parent.ULrow--;
                        parent.LRrow--;
                        parent.vscroll.setValue(parent.ULrow);
                    }
                    r = parent.ULrow;
                }
                parent.repaint();
            }

            //
            // If we just scrolled, attempt to scroll faster.
            //
            if (scrolled == true)
            {
                pastedge+=2;
            }
            if (pastedge > 31)
            {
                pastedge = 31;
            }

            //
            // If we didn't scroll, restore scroll speed to normal
            //
            if (scrolled == false)
            {
                pastedge-=2;
            }
            if (pastedge < 1)
            {
                pastedge = 1;
            }

            parent.setTitle(parent.basetitle + ":[" + r + "," + c + "]");
            // Extends the selection to the pinned cell, so the box follows the view while it
            // scrolls.
            parent.end_select(parent.getGraphics(),r,c);
        }
    }

    void add_menus()
    {
        // Registers the window-event handler here, together with the menus.
        addWindowListener(new window_event_handler(this));
        MenuBar mb = new MenuBar();
        setMenuBar(mb);

        Menu ml = new Menu("File");
        mb.add(ml);
        MenuItem item;

        // Every item reports to this window's actionPerformed, which picks the branch by the
        // item's label text.
        item = new MenuItem("New Grid", new MenuShortcut(KeyEvent.VK_N));
        item.addActionListener(this);
        ml.add(item);

        item = new MenuItem("Open Grid", new MenuShortcut(KeyEvent.VK_O));
        item.addActionListener(this);
        ml.add(item);

        item = new MenuItem("Save Grid", new MenuShortcut(KeyEvent.VK_S));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Save Grid As");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Hardcopy Grid");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Print Current Window");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Image to File in Pieces");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Toggle Grid");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Write Binary Grid", new MenuShortcut(KeyEvent.VK_W));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Zoom In");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Zoom Out");
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Close");
        item.addActionListener(this);
        ml.add(item); 
        
        item = new MenuItem("Exit");
        item.addActionListener(this);
        ml.add(item);

        ml = new Menu("Edit");
        mb.add(ml);

        item = new MenuItem("Copy", new MenuShortcut(KeyEvent.VK_C));
        item.addActionListener(this);
        ml.add(item);

        item = new MenuItem("Select All", new MenuShortcut(KeyEvent.VK_A));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Cut", new MenuShortcut(KeyEvent.VK_X));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Paste", new MenuShortcut(KeyEvent.VK_V));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Or-Paste", new MenuShortcut(KeyEvent.VK_Z));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Rotate", new MenuShortcut(KeyEvent.VK_R));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Region Rotate", new MenuShortcut(KeyEvent.VK_G));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Explode Composite Cell", new MenuShortcut(KeyEvent.VK_P));
        item.addActionListener(this);
        ml.add(item);
        
        item = new MenuItem("Undo", new MenuShortcut(KeyEvent.VK_U));
        item.addActionListener(this);
        ml.add(item);

        ml = new Menu("Cell");
        mb.add(ml);
        item = new MenuItem("Edit", new MenuShortcut(KeyEvent.VK_E));
        item.addActionListener(this);
        ml.add(item);

        item = new MenuItem("Load", new MenuShortcut(KeyEvent.VK_L));
        item.addActionListener(this);
        ml.add(item);

    }

    public void actionPerformed(ActionEvent e)
    {
        // Each command has its own independent if block; a block returns early only when its file
        // dialog comes back with no name.
        parent.msg("Command="+e.getActionCommand());
        if (e.getActionCommand() == "Exit")
        {
            dispose();
            System.exit(0);
        }
        if (e.getActionCommand() == "Close")
        {
            // Close disposes the window and deregisters it, and ends the process once the shared
            // window count reaches zero.
            this.thisgridname = "";
            parent.deregister(this);

            parent.numWindows--;
            this.dispose();
            if (0 == parent.numWindows)
                System.exit(0);
        }
        if (e.getActionCommand() == "New Grid")
        {
            // An empty window, one whose COLS is zero, builds its grid in place; otherwise a size
            // dialog runs and a new window opens 100 pixels down and to the right.
            if (COLS == 0)
            {
                newgrid(this);
                hscroll.setValue(0);
                vscroll.setValue(0);
                ULrow = 0;
                ULcol = 0;
                r1 = c1 = r2 = c2 = -1;
                repaint();
            }
            else
            {
                gridsizeclass gd = new gridsizeclass(this, NEWR,NEWC);
                // The dialog starts from the current NEWR and NEWC; the new window's constructor
                // caps the answer at limitsize.
                main_window g2 = new main_window(parent, gd.getNEWR(), gd.getNEWC());
                g2.setSize(400,400);
                g2.setLocation(getLocation().x+100,getLocation().y+100);
                g2.show();
                parent.numWindows++;
            }
        }
        if (e.getActionCommand() == "Open Grid")
        {
            // The dialog opens with the last name chosen; an empty answer means cancel.
            get_name_class gd = new get_name_class(this,last_open_filename);
            String newname = gd.get_name();
            if (newname.equals(""))
                return;
            else
                last_open_filename = newname;
            if (COLS == 0)
            {
                readgrid(this,newname);
                thisgridname = newname;
                basetitle = newname;
                setTitle(basetitle);
                hscroll.setValue(0);
                vscroll.setValue(0);
                ULrow = 0;
                ULcol = 0;
                r1 = c1 = r2 = c2 = -1;
                repaint();
            }
            else
            {
                main_window g2 = new main_window(parent, newname);
                g2.setSize(400,400);
                g2.setLocation(getLocation().x+100,getLocation().y+100);
                g2.show();
                parent.numWindows++;
            }
        }
        if (e.getActionCommand() == "Old Print")
        {
            // Renders the visible region to a printer with a white background, using the same
            // last-row and last-column formula as paint, then restores the background color.
            Color oldbg = BG;
            BG = Color.white;
            Properties p = new Properties();
            PrintJob printJob = getToolkit().getPrintJob(this, "test", p);
            Graphics pg = printJob.getGraphics();
            LRrow = ULrow + (getSize().height-YSTART-20)/(ISIZE+1+2*SEP)-1;
            LRcol = ULcol + (getSize().width-XSTART-20)/(ISIZE+1+2*SEP)-1;
            if (LRrow >= ROWS)
                LRrow = ROWS-1;
            if (LRcol >= COLS)
                LRcol = COLS-1;
            drawemptygrid(pg);
            drawgrid(pg);
            pg.dispose();
            printJob.end();
            BG = oldbg;
        }
        if (e.getActionCommand() == "Toggle Grid")
        {
            // SEP goes from 1 to 0 with the grid off; GRID becomes black so the grid lines blend
            // into the default background.
            grid = !grid;
            SEP = grid ? 1 : 0;
            parent.msg("Grid is " + (grid?"on":"off"));
            if (grid)
                GRID = Color.gray;
            else
                GRID = Color.black;
            repaint();
        }
        if (e.getActionCommand() == "Image to File in Pieces")
        {
            // Exports the whole grid as GIF tiles of 40 columns by 52 rows of cells each.
            int cols_per_window = 40;
            int rows_per_window = 52;
            get_write_name_class gd = new get_write_name_class(this,last_image_filename);
            String newname = gd.get_name();
            if (newname.equals(""))
                return;
            else
                last_image_filename = newname;

            // At defaults the tile image is 40*35+10 = 1410 by 52*35+50 = 1870 pixels; one image
            // buffer is reused for every tile.
            Image img = createImage(cols_per_window*(ISIZE+1+2*SEP)+XSTART,
                 rows_per_window*(ISIZE+1+2*SEP)+YSTART);

            // Saves the view, because the loops below use ULrow, ULcol, LRrow and LRcol as tile
            // bounds, and drawgrid and drawemptygrid read those fields.
            int save_ULrow = ULrow;
            int save_ULcol = ULcol;
            int save_LRrow = LRrow;
            int save_LRcol = LRcol;
            Color savebg = BG;
            BG = Color.white;
            int n = 0;
            // Example: a 50 by 50 grid gives one band of rows starting at 0 and column starts 0
            // and 40, written as name0.gif for columns 0 to 39 and name1.gif for columns 40 to 49.
            for (ULrow = 0; ULrow < ROWS; ULrow += rows_per_window)
            {
                LRrow = ULrow+(rows_per_window-1);
                if (LRrow > ROWS-1)
                    LRrow = ROWS-1;
                for (ULcol = 0; ULcol < COLS; ULcol += cols_per_window)
                {
                    LRcol = ULcol+(cols_per_window-1);
                    if (LRcol > COLS-1)
                        LRcol = COLS-1;
                    Graphics g = img.getGraphics();
                    Color oldgc = g.getColor();
                    g.setColor(Color.white);
                    // Fills the buffer white so a narrower last tile shows no leftover pixels from
                    // the tile before it.
                    g.fillRect(0,0,XSTART+cols_per_window*(ISIZE+1+2*SEP),
                       YSTART+rows_per_window*(ISIZE+1+2*SEP));
                    g.setColor(oldgc);
                    if (grid)
                        drawemptygrid(g);
                    drawgrid(g);
                    try
                    {
                        // Each file name is the chosen name followed by the tile counter and
                        // ".gif".
                        FileOutputStream fs = new FileOutputStream(newname + n + ".gif");
                        parent.msg("Writing " + newname+ n + ".gif"+"...\n");
                        System.out.print("Writing " + newname+ n + ".gif"+"...");
                        n++;
                        ImageEncoder enc;
                        enc = new GifEncoder(img, fs);
                        enc.encode();
                        fs.close();
                        System.out.println("Done");
                        parent.msg("Done\n");
                    }
                    catch (IOException ee)
                    {
                        // A failed write is printed to the console and the loop goes on to the
                        // next tile.
                        System.out.println("File error: "+ee);
                    }
                }
            }
            ULrow = save_ULrow;
            ULcol = save_ULcol;
            LRrow = save_LRrow;
            LRcol = save_LRcol;
            BG = savebg;
        }
        if (e.getActionCommand() == "Print Current Window")
        {
            get_write_name_class gd = new get_write_name_class(this,last_image_filename);
            String newname = gd.get_name();
            if (newname.equals(""))
                return;
            else
                last_image_filename = newname;
            // Renders the currently visible cells into an image the size of the window and writes
            // it as a single GIF.
            Image img = createImage(getSize().width,getSize().height);

            int save_ULrow = ULrow;
            int save_ULcol = ULcol;
            int save_LRrow = LRrow;
            int save_LRcol = LRcol;
            Color savebg = BG;
            BG = Color.white;
            // Same visible-range formula and clamps as paint, applied to the window size.
            LRrow = ULrow + (getSize().height-YSTART-20)/(ISIZE+1+2*SEP)-1;
            LRcol = ULcol + (getSize().width-XSTART-20)/(ISIZE+1+2*SEP)-1;
            if (LRrow >= ROWS)
                LRrow = ROWS-1;
            if (LRcol >= COLS)
                LRcol = COLS-1;
            Graphics g = img.getGraphics();
            Color oldgc = g.getColor();
            g.setColor(Color.white);
            g.fillRect(0,0,getSize().width,getSize().height);
            g.setColor(oldgc);
            if (grid)
                drawemptygrid(g);
            drawgrid(g);
            try
            {
                FileOutputStream fs = new FileOutputStream(newname);
                parent.msg("Writing " + newname + "...\n");
                ImageEncoder enc;
                enc = new GifEncoder(img, fs);
                enc.encode();
                fs.close();
                parent.msg("Done\n");
            }
            catch (IOException ee)
            {
                System.out.println("File error: "+ee);
            }
            ULrow = save_ULrow;
            ULcol = save_ULcol;
            LRrow = save_LRrow;
            LRcol = save_LRcol;
            BG = savebg;
        }
        if (e.getActionCommand() == "Hardcopy Grid")
        {
            try
            {
                // Writes the whole grid as a text PPM (P3) with maximum value 1, at a fixed 32
                // pixels per cell whatever the zoom. image holds one row of cells at a time, with
                // image[c] holding the 1024 pixels of column c.
                int image[][] = new int[1024][1024];
                FileWriter fs = new FileWriter("c:\\temp\\gridimg.ppm");
                BufferedWriter bs = new BufferedWriter(fs);
                bs.write("P3\n"+(COLS*32)+" "+(ROWS*32)+"\n1\n");
                for (int r = 0; r < ROWS; r++)
                {
                    for (int c = 0; c < COLS; c++)
                    {
                        int hist[] = new int[10];
                        int tdata[] = new int[1024];
                        int fdata[] = new int[1024];
                        // Starts each cell white, 0xffffffff, which leaves any part unchanged
                        // under AND; cells with no library stay white.
                        for (int jj = 0; jj < 1024; jj++)
                            fdata[jj] = 0xffffffff;
                        int big = 0;
                        if (grid_data[r][c].library.length() > 0)
                        {
                            Vector v = get_cell_vector(grid_data[r][c].library,grid_data[r][c].cell);
                            for (int jj = 0; jj < 1024; jj++)
                                fdata[jj] = 0xffffffff;
                            for (Enumeration en = v.elements(); en.hasMoreElements(); )
                            {
                                singlecellclass thecell = (singlecellclass)en.nextElement();
                                String key = thecell.library+"\2"+thecell.cell;
                                if (parent.cellHash.containsKey(key))
                                {
                                    celldataclass cell =(celldataclass)parent.cellHash.get(key);
                                    String icon = cell.iconbytes;
                                    if (v.size() > 1)
                                    {
                                        for (int j = 0; j < 10; j++)
                                            hist[j] = 0;
                                        for (int j = 0; j < 1024; j++)
                                        {
                                            char cc = icon.charAt(j);
                                            hist[cc-'0']++;
                                        }
                                        big = 0;
                                        for (int j = 1; j < 10; j++)
                                        {
                                            if (hist[j] > hist[big])
                                                big = j;
                                        }
                                    }
                                    else
                                        big = -1;
                                    big = -1;
                                    for (int j = 0; j < 1024; j++)
                                    {
                                        int mask;
                                        char k = icon.charAt(j);
                                        mask = k - '0';
                                        if (big> 0)
                                        {
                                            if (mask == big)
                                                mask = 7;
                                            else
                                                mask = 0;
                                        }
                                        // Bit 4 of the icon digit sets the blue byte, bit 2 the
                                        // green byte and bit 1 the red byte: '6' gives blue plus
                                        // green, and '0' stays opaque black.
                                        tdata[j] = 0xff000000;
                                        if (0 != (mask & 4))
                                            tdata[j] |= 0xff;
                                        if (0 != (mask & 2))
                                            tdata[j] |= 0xff00;
                                        if (0 != (mask & 1))
                                            tdata[j] |= 0xff0000;
                                    }
                                    // Turns the part by its rotation, then ANDs it into the cell,
                                    // so overlapping parts keep only the color bits they share.
                                    rotate(tdata,thecell.rot);
                                    for (int j = 0; j < 1024; j++)
                                        fdata[j] &= tdata[j];
                                }
                                else
                                {
                                    // The key "\2" comes from a part with an empty library and
                                    // cell name; it is skipped without a message.
                                    if (!key.equals("\2"))
                                    {
                                        parent.msg("Cell <" + thecell.cell + ">, Library <" +
                                           thecell.library + "> not found in hash.");
                                    }
                                }
                            }
                        }

                        for (int jj = 0; jj < 1024; jj++)
                            image[c][jj] = fdata[jj];
                    }
                    // Writes 32 pixel rows per cell row; each pixel row crosses every column's 32
                    // pixels, and each pixel is written as red, green and blue values of 0 or 1 on
                    // a line of its own.
                    for (int gg = 0; gg < 32; gg++)
                    {
                        for (int hh = 0; hh < COLS; hh++)
                        {
                            for (int pp = 0; pp < 32; pp++)
                            {
                                if ((image[hh][gg*32+pp] & 0xff0000) != 0)
                                    bs.write("1 ");
                                else
                                    bs.write("0 ");
                                if ((image[hh][gg*32+pp] & 0xff00) != 0)
                                    bs.write("1 ");
                                else
                                    bs.write("0 ");
                                if ((image[hh][gg*32+pp] & 0xff) != 0)
                                    bs.write("1");
                                else
                                    bs.write("0");
                                bs.write("\n");
                            }
                        }
                    }
                }
                bs.close();
            }
            catch (Exception ee)
            {
                // Any exception, including a failure to open the output, ends the export with a
                // message.
                parent.msg("Can't open grid image xfer file:" + ee);
            }
        }
        if (e.getActionCommand() == "Save Grid")
        {
            String newname;
            // Asks for a name only when the grid has none yet; after that, Save writes back to the
            // same file.
            if (thisgridname.length() <= 0)
            {
                get_write_name_class gd = new get_write_name_class(this,last_grid_filename);
                newname = gd.get_name();
                if (newname.equals(""))
                    return;
                else
                    last_grid_filename = newname;
            }
            else
            {
                newname = thisgridname;
            }
            writegrid(newname);
            thisgridname = newname;
            basetitle = newname;
            setTitle(basetitle);
        }
        if (e.getActionCommand() == "Save Grid As")
        {
            get_write_name_class gd = new get_write_name_class(this,last_saveas_filename);
            String newname = gd.get_name();
            if (newname.equals(""))
                return;
            else
                last_saveas_filename = newname;

            // Save As also renames the grid, so later Save commands write to the new file.
            writegrid(newname);
            thisgridname = newname;
            basetitle = newname;
            setTitle(basetitle);
        }
        if (e.getActionCommand() == "Write Binary Grid")
        {
            get_write_name_class gd = new get_write_name_class(this,last_binary_filename);
            String newname = gd.get_name();
            if (newname.equals(""))
                return;
            else
                last_binary_filename = newname;
            // The binary export does not change the grid's name or title.
            writebinarygrid(newname);
        }
        if (e.getActionCommand() == "Zoom Out")
        {
            // Halving from 32 gives 16, 8 and then 4, with 4 as the floor. Zoom In doubles up to
            // 32, so ISIZE always divides 32, which the downsampling in drawgrid relies on.
            ISIZE = ISIZE/2;
            if (ISIZE < 4)
                ISIZE = 4;
            newzoom = true;
            repaint();
        }
        if (e.getActionCommand() == "Zoom In")
        {
            ISIZE = ISIZE + ISIZE;
            if (ISIZE > 32)
                ISIZE = 32;
            newzoom = true;
            repaint();
        }
        if (e.getActionCommand() == "Explode Composite Cell")
        {
            // Needs a single-cell selection; a cell counts as composite when its library string
            // has a separator after a non-empty first name.
            if ((r1 >= 0) && (c1 >= 0))
            {
                if (r1 == r2 && c1 == c2)
                {
                    if (grid_data[r1][c1].library.indexOf(""+'\2')<= 0)
                    {
                        parent.msg("Not a composite cell");
                    }
                    else
                    {
                        main_window g2 = new main_window(parent, grid_data[r1][c1].library,
                             grid_data[r1][c1].cell);
                        g2.setSize(200,200);
                        g2.setLocation(getLocation().x+100,getLocation().y+100);
                        g2.show();
                        parent.numWindows++;
                    }
                }
            }
        }
        if (e.getActionCommand() == "Edit")
        {
            if ((r1 >= 0) && (c1 >= 0))
            {
                if (r1 == r2 && c1 == c2)
                {
                    // do_cell_edit refuses composite cells and opens an empty editor for a blank
                    // cell.
                    do_cell_edit(r1,c1);
                }
            }
        }
        if (e.getActionCommand() == "Load")
        {
            if ((r1 >= 0) && (c1 >= 0))
            {
                if (r1 == r2 && c1 == c2)
                {
                    cellselectclass gd = new cellselectclass(parent,this,parent.libroot);
                    // The undo snapshot is taken only after the dialog returns both a library and
                    // a cell, so a cancelled Load leaves the undo stack unchanged.
                    if (gd.getlib().length() > 0 && gd.getcell().length() > 0)
                    {
                        save_undo();
                        do_cell_load(r1,c1,gd.getlib(),gd.getcell());
                    }
                }
            }
        }
        if (e.getActionCommand() == "Select All")
        {
            // Selecting all sets the corners to the whole grid and repaints so the outline covers
            // it.
            r1 = c1 = 0;
            r2 = ROWS-1;
            c2 = COLS-1;
            repaint();
        }
        if (e.getActionCommand() == "Copy")
        {
            do_cell_copy(r1,c1,r2,c2);
        }
        if (e.getActionCommand() == "Cut")
        {
            // Cut is a snapshot, then a copy to the shared clipboard, then a blank-out of the
            // selection.
            save_undo();
            do_cell_copy(r1,c1,r2,c2);
            do_cell_clear(r1,c1,r2,c2);
        }
        if (e.getActionCommand() == "Paste")
        {
            save_undo();
            // Mode 0 overwrites the target cells; mode 1, Or-Paste, merges the clipboard parts
            // into the cells already there.
            do_cell_paste(0,r1,c1,r2,c2);
        }
        if (e.getActionCommand() == "Or-Paste")
        {
            save_undo();
            do_cell_paste(1,r1,c1,r2,c2);
        }
        if (e.getActionCommand() == "Undo")
        {
            do_undo();
        }
        if (e.getActionCommand() == "Rotate")
        {
            save_undo();
            // Rotation changes only the rotation digits, so the repaint is needed to show the
            // turned icons.
            do_rotate(r1,c1,r2,c2);
            repaint();
        }
        if (e.getActionCommand() == "Region Rotate")
        {
            save_undo();
            do_region_rotate(r1,c1,r2,c2);
            repaint();
        }
    }


    void do_cell_load(int r,int c,String lib,String cell)
    {
        // A loaded cell always gets rotation 0 and replaces every part of a composite cell.
        grid_data[r][c].library = lib;
        grid_data[r][c].cell = cell+"\2"+"0";
        repaint();
    }

    void do_cell_copy(int r1,int c1,int r2,int c2)
    {
        // Does nothing when there is no selection; the clipboard is stored on the parent, so it
        // can be pasted into any window.
        if (r1 < 0 || r2 < 0 || c1 < 0 || c2 < 0)
            return;
        int RR1 = r1;
        int RR2 = r2;
        int CC1 = c1;
        int CC2 = c2;

        if (RR1 > RR2)
        {
            RR1 = r2;
            RR2 = r1;
        }
        if (CC1 > CC2)
        {
            CC1 = c2;
            CC2 = c1;
        }
        // The bounds are inclusive: a selection of rows 2 to 4 gives a clipboard 3 rows high.
        parent.clipboard_r = 1+RR2-RR1;
        parent.clipboard_c = 1+CC2-CC1;
        parent.clipboard = new griddataclass[parent.clipboard_r][parent.clipboard_c];
        for (int r = RR1; r <= RR2; r++)
        {
            for (int c = CC1; c <= CC2; c++)
            {
                // Fresh entries are made so that later edits that replace grid cells do not touch
                // the clipboard.
                griddataclass entry = new griddataclass();
                entry.cell = grid_data[r][c].cell;
                entry.library = grid_data[r][c].library;
                parent.clipboard[r-RR1][c-CC1] = entry;
            }
        }
    }

    void do_cell_paste(int orflag,int r1,int c1,int r2,int c2)
    {
        // Does nothing until something has been copied, or when there is no selection.
        if (parent.clipboard_r <= 0)
            return;
        if (r1 < 0 || r2 < 0 || c1 < 0 || c2 < 0)
            return;

        //
        // Normalize coordinates of selected cell block
        //
        int RR1 = r1;
        int RR2 = r2;
        int CC1 = c1;
        int CC2 = c2;

        if (RR1 > RR2)
        {
            RR1 = r2;
            RR2 = r1;
        }
        if (CC1 > CC2)
        {
            CC1 = c2;
            CC2 = c1;
        }

        //
        // If the selection region is only a single point, change the
        // region to the size that would be required to completely fill
        // the region.
        //
        if (RR1 == RR2 && CC1 == CC2)
        {
            // Example: a 2x3 clipboard pasted at [5][48] in a 50-column grid gives CC2 = 50, which
            // is clipped to 49, so only the first 2 clipboard columns land.
            RR2 = RR1 + parent.clipboard_r-1;
            CC2 = CC1 + parent.clipboard_c-1;
            if (RR2 >= ROWS)
                 RR2 = ROWS-1;
            if (CC2 >= COLS)
                 CC2 = COLS-1;
        }

        // These locals shadow the parent's clipboard sizes and wrap at them, so a larger selection
        // is tiled: a 2x2 clipboard into a 3x3 selection uses clipboard rows 0, 1, 0.
        int clipboard_r = 0;
        int clipboard_c = 0;
        for (int r = RR1; r <= RR2; r++)
        {
            clipboard_c = 0;
            for (int c = CC1; c <= CC2; c++)
            {
                String oldlib = grid_data[r][c].library;
                String oldcel = grid_data[r][c].cell;
                grid_data[r][c] = new griddataclass();

                //
                // Over-write copy paste
                //
                if (orflag == 0)
                {
                    grid_data[r][c].library = parent.clipboard[clipboard_r][clipboard_c].library;
                    grid_data[r][c].cell = parent.clipboard[clipboard_r][clipboard_c].cell;
                }

                //
                // Or/merge cells
                //
                else
                {
                    grid_data[r][c].library = "";
                    // A separator is added only when both sides hold a library: old "A"/"x\20"
                    // merged with "B"/"y\21" gives "A\2B"/"x\20\2y\21", and an empty side just
                    // takes the other side's strings.
                    if (oldlib.length() > 0 && parent.clipboard[clipboard_r][clipboard_c].library.length() > 0)
                    {
                        grid_data[r][c].library += oldlib+'\2';
                    }
                    else
                    {
                        grid_data[r][c].library += oldlib;
                    }
                    grid_data[r][c].library += parent.clipboard[clipboard_r][clipboard_c].library;

                    grid_data[r][c].cell = "";
                    if (oldlib.length() > 0 && parent.clipboard[clipboard_r][clipboard_c].library.length() > 0)
                    {
                        grid_data[r][c].cell += oldcel+'\2';
                    }
                    else
                    {
                        grid_data[r][c].cell += oldcel;
                    }
                    grid_data[r][c].cell += parent.clipboard[clipboard_r][clipboard_c].cell;
                }
                clipboard_c++;
                if (clipboard_c >= parent.clipboard_c)
                    clipboard_c = 0;
            }
            clipboard_r++;
            if (clipboard_r >= parent.clipboard_r)
                clipboard_r = 0;
        }
        repaint();
    }

    void do_cell_clear(int r1,int c1,int r2,int c2)
    {
        if (r1 < 0 || r2 < 0 || c1 < 0 || c2 < 0)
            return;
        int RR1 = r1;
        int RR2 = r2;
        int CC1 = c1;
        int CC2 = c2;


        if (RR1 > RR2)
        {
            RR1 = r2;
            RR2 = r1;
        }
        if (CC1 > CC2)
        {
            CC1 = c2;
            CC2 = c1;
        }
        for (int r = RR1; r <= RR2; r++)
        {
            for (int c = CC1; c <= CC2; c++)
            {
                // Blanks the strings in place; the entry objects stay, so later code can still
                // read their fields.
                grid_data[r][c].cell = "";
                grid_data[r][c].library = "";
            }
        }
        repaint();
    }


    public Vector get_cell_vector(String library,String cell)
    {
        // Splits a cell into parts, one per library name. Example: "A\2B" with "x\21\2y\20" gives
        // (A, x, 1) and (B, y, 0). A trailing separator is appended to both strings so the last
        // part parses like the others.
        Vector v = new Vector(1,1);
        String oldlib = library+'\2';
        String oldcel = cell+'\2';
        int k;
        // The loop stops when the separator is at index 0, so an empty library gives an empty
        // vector.
        while (0 < (k = oldlib.indexOf(""+'\2')))
        {
            singlecellclass thecell = new singlecellclass();
            thecell.library = oldlib.substring(0,k);
            oldlib = oldlib.substring(k+1);
            k = oldcel.indexOf(""+'\2');
            thecell.cell = oldcel.substring(0,k);
            thecell.rot = rots.indexOf(oldcel.substring(k+1,k+2));
            v.addElement(thecell);
            // Skips past the name's separator, the rotation digit and the next separator, which is
            // three characters after k.
            oldcel = oldcel.substring(k+3);
        }
        return v;
    }

    void do_region_rotate(int r1,int c1,int r2,int c2)
    {
        if (r1 < 0 || r2 < 0 || c1 < 0 || c2 < 0)
            return;
        // Turns each cell's icon first, then moves the block, so both the icons and their
        // positions are turned the same way.
        do_rotate(r1,c1,r2,c2);
        do_cell_copy(r1,c1,r2,c2);
        do_cell_clear(r1,c1,r2,c2);
        if (parent.clipboard_r <= 0)
            return;

        //
        // Normalize coordinates of selected cell block
        //
        this.r1 = r1;
        this.r2 = r2;
        this.c1 = c1;
        this.c2 = c2;

        if (this.r1 > this.r2)
        {
            this.r1 = r2;
            this.r2 = r1;
        }
        if (this.c1 > this.c2)
        {
            this.c1 = c2;
            this.c2 = c1;
        }

        // The dimensions swap: a region 2 rows high and 3 columns wide becomes 3 rows by 2
        // columns, anchored at the top-left corner and clipped to the grid.
        this.r2 = this.r1 + parent.clipboard_c-1;
        this.c2 = this.c1 + parent.clipboard_r-1;
        if (this.r2 >= ROWS)
             this.r2 = ROWS-1;
        if (this.c2 >= COLS)
             this.c2 = COLS-1;

        int clipboard_r = 0;
        int clipboard_c = 0;
        for (int r = this.r1; r <= this.r2; r++)
        {
            // New cell [r][c] takes clipboard [rows-1-(c-c1)][r-r1]; for a 2x3 block, new [0][0]
            // takes clipboard [1][0], so the bottom-left cell moves to the top-left, a clockwise
            // turn like the icon rotation.
            clipboard_c = parent.clipboard_r-1;
            for (int c = this.c1; c <= this.c2; c++)
            {
                grid_data[r][c] = new griddataclass();
                grid_data[r][c].library = parent.clipboard[clipboard_c][clipboard_r].library;
                grid_data[r][c].cell = parent.clipboard[clipboard_c][clipboard_r].cell;
                clipboard_c--;
                if (clipboard_c < 0)
                    clipboard_c = parent.clipboard_r-1;
            }
            clipboard_r++;
            if (clipboard_r >= parent.clipboard_c)
                clipboard_r = 0;
        }
    }

    void do_rotate(int r1,int c1,int r2,int c2)
    {
        if (this.r1 < 0)
            return;
        // Stores the sorted corners into the selection fields as well as using them for the loop.
        this.r1 = r1;
        this.r2 = r2;
        this.c1 = c1;
        this.c2 = c2;

        if (this.r1 > this.r2)
        {
            this.r1 = r2;
            this.r2 = r1;
        }
        if (this.c1 > this.c2)
        {
            this.c1 = c2;
            this.c2 = c1;
        }

        for (int r = this.r1; r <= this.r2; r++)
        {
            for (int c = this.c1; c <= this.c2; c++)
            {
                Vector v = get_cell_vector(grid_data[r][c].library,grid_data[r][c].cell);
                String fcell = "";
                for (Enumeration e = v.elements(); e.hasMoreElements(); )
                {
                    singlecellclass thecell = (singlecellclass)e.nextElement();
                    thecell.rot++;
                    // Rotation wraps after four quarter turns: 3 becomes 0.
                    thecell.rot = thecell.rot%4;
                    if (fcell.length() > 0)
                        fcell += ""+'\2';
                    // Only the cell string is rebuilt; the library string keeps its order, so the
                    // parts stay matched with their libraries.
                    fcell += thecell.cell+'\2'+thecell.rot;
                }
                grid_data[r][c].cell = fcell;
            }
        }
    }

    void do_cell_edit(int r, int c)
    {
        celleditorclass gd;
        // Composite cells cannot be edited; a cell with an empty library or name opens a blank
        // editor instead of one preloaded from the cell table.
        if (grid_data[r][c].library.indexOf(""+'\2') > 0)
        {
            new msgbox("Can not edit composite cell");
            return;
        }
        if (grid_data[r][c].library.length() > 0 && grid_data[r][c].cell.length() > 0)
            gd = new celleditorclass(parent,this,grid_data[r][c].library,grid_data[r][c].cell);
        else
            gd = new celleditorclass(parent,this);
        gd.setSize(500,200);
        gd.show();
    }

    public void itemStateChanged(ItemEvent e)
    {
    }

    //
    // Do the grid
    //
    public void drawgrid(Graphics g)
    {
        //
        // histogram of icon values 0-9
        //
        int hist[] = new int[10];
        // x and y are the top-left pixel of the current cell; they advance by one pitch per column
        // and per row.
        int x = XSTART;
        int y = YSTART;
        int tdata[] = new int[1024];
        int fdata[] = new int[1024];

        for (int r = ULrow; r <= LRrow; r++)
        {
            for (int c = ULcol; c <= LRcol; c++)
            {
                int big = 0;
                if (grid_data[r][c].library.length() > 0)
                {
                    Vector v = get_cell_vector(grid_data[r][c].library,grid_data[r][c].cell);

                    for (int jj = 0; jj < 1024; jj++)
                        fdata[jj] = 0xffffffff;
                    for (Enumeration e = v.elements(); e.hasMoreElements(); )
                    {
                        singlecellclass thecell = (singlecellclass)e.nextElement();
                        String key = thecell.library+"\2"+thecell.cell;
                        // Looks up the part with the key library, separator, name, which is the
                        // key loadcelllibrary stores under.
                        if (parent.cellHash.containsKey(key))
                        {
                            celldataclass cell =(celldataclass)parent.cellHash.get(key);
                            String icon = cell.iconbytes;
                            if (v.size() > 1)
                            {
                                for (int j = 0; j < 10; j++)
                                    hist[j] = 0;
                                for (int j = 0; j < 1024; j++)
                                {
                                    char cc = icon.charAt(j);
                                    hist[cc-'0']++;
                                }
                                big = 0;
                                for (int j = 1; j < 10; j++)
                                {
                                    if (hist[j] > hist[big])
                                        big = j;
                                }
                            }
                            else
                                big = -1;
                            big = -1;
                            // Turns each of the 1024 icon digits, read as 32 rows of 32, into an
                            // opaque pixel: '0' gives black and '7' gives white.
                            for (int j = 0; j < 1024; j++)
                            {
                                int mask;
                                char k = icon.charAt(j);
                                mask = k - '0';
                                if (big> 0)
                                {
                                    if (mask == big)
                                        mask = 7;
                                    else
                                        mask = 0;
                                }
                                tdata[j] = 0xff000000;
                                if (0 != (mask & 4))
                                    tdata[j] |= 0xff;
                                if (0 != (mask & 2))
                                    tdata[j] |= 0xff00;
                                if (0 != (mask & 1))
                                    tdata[j] |= 0xff0000;
                            }
                            // ANDing the parts makes overlaps show only the shared color bits:
                            // blue (4) over blue and green (6) shows blue.
                            rotate(tdata,thecell.rot);
                            for (int j = 0; j < 1024; j++)
                            {
                                fdata[j] &= tdata[j];
                            }
                        }
                        else
                        {
                            if (!key.equals("\2"))
                            {
                                parent.msg("Cell <" + thecell.cell + ">, Library <" +
                                   thecell.library + "> not found in hash.");
                            }
                        }
                    }
                    if (ISIZE != 32)
                    {
                        // Downsamples from 32 to ISIZE. Each output pixel is the AND of an
                        // factor-by-factor source block, so any dark source pixel darkens it. At
                        // ISIZE 8, factor is 4, and output row 1, column 2 (index 10) covers source
                        // rows 4 to 7 and columns 8 to 11.
                        int factor = 32/ISIZE;
                        int source[] = new int[1024];

                        for (int h = 0; h < 1024; h++)
                            source[h] = fdata[h];
                        for (int h = 0; h < 32; h+= factor)
                        {
                            for (int i = 0; i < 32; i+=factor)
                            {
                                fdata[ISIZE*(h/factor)+(i/factor)] = 0xffffffff;
                                for (int h2 = 0; h2 < factor; h2++)
                                {
                                    for (int hpp2 = 0; hpp2 < factor; hpp2++)
                                    {
                                        fdata[ISIZE*(h/factor)+(i/factor)] &=
                                           source[32*(h+h2)+(i+hpp2)];
                                    }
                                }
                            }
                        }
                    }
                    // Builds an ISIZE-by-ISIZE image from the front of fdata, with scan width
                    // ISIZE.
                    Image img = createImage(new MemoryImageSource(ISIZE,ISIZE, fdata, 0, ISIZE));
                    g.drawImage(img, x, y, parent);
                }
                else
                {
                    g.setColor(BG);
                    // Empty cells are painted with the background color, so a cell that has just
                    // been cleared is erased on screen.
                    g.fillRect(x,y,ISIZE,ISIZE);
                }
                x += ISIZE + 1 + 2*SEP;
            }
            x = XSTART;
            y += ISIZE + 1 + 2*SEP;
        }

        //
        // Clear the area beyond the last drawn row and column
        //
        Rectangle bounds = getBounds();
        // Clears everything right of the last drawn column and below the last drawn row, so cells
        // from a larger earlier view do not remain.
        g.setColor(BG);
        g.fillRect(XSTART+(1+LRcol-ULcol)*(ISIZE+1+2*SEP),0,bounds.width,bounds.height);
        g.fillRect(0,YSTART+(1+LRrow-ULrow)*(ISIZE+1+2*SEP),bounds.width,bounds.height);
    }

    /**
     * Turns a 32x32 pixel array (index x+32*y) by rotate quarter turns clockwise on screen; each
     * turn maps (x, y) to (31-y, x), so the top-left pixel goes to the top-right corner. It writes
     * into a scratch array first because sources and destinations overlap.
     */
    void rotate(int tdata[],int rotate)
    {
        int l[] = new int[1024];
        for (int h = 0; h < 32; h++)
        {
            for (int i = 0; i < 32; i++)
            {
                int ii = h;
                int hh = i;
                for (int j = 0; j < rotate; j++)
                {
                    int t = ii;
                    ii = 31-hh;
                    hh = t;
                }
                l[ii+32*hh] = tdata[h+32*i];
            }
        }
        for (int j = 0; j <= 1023; j++)
            tdata[j] = l[j];
    }

    //
    // Clear out lastest grid
    //
    public void newgrid(main_window f)
    {
        // Every cell and undo slot gets empty strings, so the editing, drawing and undo routines
        // can read the fields of any entry.
        ROWS = NEWR;
        COLS = NEWC;
        vscroll.setMaximum(ROWS-1);
        hscroll.setMaximum(COLS-1);
        grid_data = new griddataclass[ROWS][COLS];
        // The undo array is rebuilt to the same size as the grid, since save_undo and do_undo copy
        // over the full ROWS by COLS range.
        undo = new griddataclass[5][ROWS][COLS];

        for (int r = 0; r < ROWS; r++)
        {
            for (int c = 0; c < COLS; c++)
            {
                grid_data[r][c] = new griddataclass();
                grid_data[r][c].library = "";
                grid_data[r][c].cell = "";
                for (int i = 0; i < 5; i++)
                {
                    undo[i][r][c] = new griddataclass();
                    undo[i][r][c].library = "";
                    undo[i][r][c].cell = "";
                }
            }
        }
    }

    //
    // Load grid
    //
    public void readgrid(main_window f, String gridname)
    {
        try
        {
            // The file is "GRID_FILE", then the row count and the column count, one per line, then
            // one line per cell in row-major order; a cell line is a separator-joined list of
            // library, name, rotation triples, or empty for a blank cell.
            int r = 0;
            int c = 0;
            FileReader fs = new FileReader(gridname);
            BufferedReader bs = new BufferedReader(fs);
            String line;
            // A first line that does not match stops the load with a message; an empty file makes
            // readLine return null, and the resulting exception is caught below.
            if (!(line = bs.readLine()).equals("GRID_FILE"))
            {
                f.parent.msg(gridname + " does not appear to be a valid grid file:<" +
                   line + ">");
                bs.close();
                return;
            }
            line = bs.readLine().trim();
            // cols_were keeps the file's own width after COLS is capped.
            ROWS = Integer.parseInt(line);
            if (limit && ROWS >= limitsize)
            {
                ROWS = limitsize;
            }
            line = bs.readLine().trim();
            int cols_were = COLS = Integer.parseInt(line);
            if (limit && COLS >= limitsize)
            {
                COLS = limitsize;
            }
            vscroll.setMaximum(ROWS-1);
            hscroll.setMaximum(COLS-1);
            grid_data = new griddataclass[ROWS][COLS];
            undo = new griddataclass[5][ROWS][COLS];
            for (int rr = 0; rr < ROWS; rr++)
            {
                for (int cc = 0; cc < COLS; cc++)
                {
                    for (int i = 0; i < 5; i++)
                    {
                        undo[i][rr][cc] = new griddataclass();
                    }
                }
            }

            while ((line = bs.readLine()) != null)
            {
                String library = "";
                String cells = "";
                // Only lines whose first separator is past index 0 are parsed; StringTokenizer
                // skips empty tokens, and each library token is followed by a name token and a
                // rotation token.
                if (line.indexOf(""+'\2') > 0)
                {
                    StringTokenizer tt = new StringTokenizer(line,""+'\2');
                    while (tt.hasMoreTokens())
                    {
                        String token;
                        String xcell;
                        if (library.length() > 0)
                        {
                            library += '\2';
                            cells += '\2';
                        }
                        library += (token = tt.nextToken());
                        // Loads every library the grid refers to, so drawgrid can find each part
                        // in the cell table.
                        if (token.length() > 0)
                            loadcelllibrary(token);

                        xcell = tt.nextToken();
                        cells += xcell+'\2';
                        xcell = tt.nextToken();
                        cells += xcell;
                    }
                }
                // Cells beyond the cap are skipped, but the column counter wraps at the file's
                // width, so later lines still land in the right row: a 60-column file drops 10
                // lines per row.
                if (r < ROWS && c < COLS)
                {
                    grid_data[r][c] = new griddataclass();
                    grid_data[r][c].library = library;
                    grid_data[r][c].cell = cells;
                }
                c++;
                if (c >= cols_were)
                {
                    c = 0;
                    r++;
                }
            }
            bs.close();
        }
        catch (Exception e)
        {
            f.parent.msg("Failure inside " + "readgrid" + "():" + e);
        }
    }

    public void loadcelllibrary(String lib)
    {
        try
        {

            //
            // Already loaded that library
            //
            if (parent.lib_loaded_hash.containsKey(lib.toUpperCase()))
                return;
            String dir = parent.libroot;
            // Replaces each platform separator in libroot with '/', so a libroot of a\b\ becomes
            // a/b/.
            dir = dir.replace(File.separatorChar,'/');
            // The library file is libroot followed by the upper-cased library name.
            FileReader fs = new FileReader(dir+lib.toUpperCase());
            BufferedReader bs = new BufferedReader(fs);
            String name;

            // Each cell record is five lines: name, description, truth table, source and icon
            // digits; reading stops when no further name line is found.
            parent.lib_loaded_hash.put(lib,"T");
            while ((name = bs.readLine()) != null)
            {
                celldataclass cell = new celldataclass();
                cell.name = name;
                cell.library = lib;
                cell.desc = bs.readLine();
                cell.cellTT = bs.readLine();
                cell.src = bs.readLine();
                cell.iconbytes = bs.readLine();
                String key = lib + ""+'\2'+name;
                // Records with an empty name are read but not stored.
                if (name.length() > 0)
                    parent.cellHash.put(key,cell);
            }
            bs.close();
        }
        catch (Exception e)
        {
            parent.msg("Failure inside " + "loadcelllibrary" + "():" + e);
        }
    }

    public void writecelllibrary(String lib)
    {
        try
        {
            // Writes the named library's cells back in the same five-line record order that
            // loadcelllibrary reads.
            String dir = parent.libroot;
            dir = dir.replace(File.separatorChar,'/');
            FileWriter fs = new FileWriter(dir+lib.toUpperCase());
            BufferedWriter bs = new BufferedWriter(fs);

            for (Enumeration ke = parent.cellHash.keys(); ke.hasMoreElements(); )
            {
                Object x = ke.nextElement();
                celldataclass cell = (celldataclass)parent.cellHash.get(x);
                if (lib.equals(cell.library))
                {
                    bs.write(cell.name);
                    bs.newLine();
                    String desc = "";
                    // Every line of the description, and below of the source, ends with a
                    // separator instead of a newline, so each field fits on one line of the file.
                    StringTokenizer tt = new StringTokenizer(cell.desc,"\n");
                    while (tt.hasMoreTokens())
                        desc += (tt.nextToken()+'\2');
                    bs.write(desc);
                    bs.newLine();
                    bs.write(cell.cellTT);
                    bs.newLine();
                    String src = "";
                    tt = new StringTokenizer(cell.src,"\n");
                    while (tt.hasMoreTokens())
                        src += (tt.nextToken()+'\2');
                    bs.write(src);
                    bs.newLine();
                    bs.write(cell.iconbytes);
                    bs.newLine();
                }
            }
            bs.close();
        }
        catch (Exception e)
        {
            parent.msg("Failure inside " + "writecelllibrary" + "():" + e);
        }
    }

    /**
     * A hidden frame that owns a save-mode FileDialog. The dialog is shown inside the constructor,
     * so construction blocks until the user closes it; get_name then returns the chosen directory
     * plus file, or an empty string when the dialog gives no directory.
     */
    static class get_write_name_class extends Frame
    {
        main_window parent;
        String last_filename;
        get_write_name_class(main_window parent,String dflt)
        {
            super("Select Output File");
            this.parent = parent;
            FileDialog fd = new FileDialog(this,"File Selection",FileDialog.SAVE);
            if (dflt.length() > 0)
            {
                fd.setFile(dflt);
            }
            fd.show();
            if (fd.getDirectory() == null)
            {
                last_filename = "";
            }
            else
            {
                last_filename = fd.getDirectory()+fd.getFile();
            }
        }
        String get_name()
        {
            return last_filename;
        }
    }

    /**
     * Same as get_write_name_class, but with a load-mode dialog for picking an existing file.
     */
    static class get_name_class extends Frame
    {
        main_window parent;
        String last_filename;
        get_name_class(main_window parent,String dflt)
        {
            super("Select file");
            this.parent = parent;
            FileDialog fd = new FileDialog(this,"File Selection",FileDialog.LOAD);
            if (dflt.length() > 0)
            {
                fd.setFile(dflt);
            }
            fd.show();
            if (fd.getDirectory() == null)
            {
                last_filename = "";
            }
            else
            {
                last_filename = fd.getDirectory()+fd.getFile();
            }
        }
        String get_name()
        {
            return last_filename;
        }
    }

    public void writegrid(String filename)
    {
        try
        {
            FileWriter fs = new FileWriter(filename);
            BufferedWriter bs = new BufferedWriter(fs);

            // Writes the same layout that readgrid parses: header line, rows, columns, then one
            // line per cell in row-major order.
            bs.write("GRID_FILE"+"\n");
            bs.write(""+ROWS+"\n");
            bs.write(""+COLS+"\n");
            for (int r = 0; r < ROWS; r++)
            {
                for (int c = 0; c < COLS; c++)
                {
                    String line = "";
                    StringTokenizer tlib = new StringTokenizer(grid_data[r][c].library,""+'\2');
                    StringTokenizer tcel = new StringTokenizer(grid_data[r][c].cell,""+'\2');
                    // The two tokenizers move in step: each library token uses up two cell tokens,
                    // a name and a rotation, and an empty cell gives an empty line.
                    while (tlib.hasMoreTokens())
                    {
                        if (line.length() > 0)
                            line += ""+'\2';
                        line += (tlib.nextToken()+'\2'+tcel.nextToken()+'\2'+tcel.nextToken());
                    }
                    bs.write(line+"\n");
                }
            }
            bs.close();
        }
        catch (Exception e)
        {
            parent.msg("Failure inside " + "writegrid" + "():" + e);
        }
    }

    public void writebinarygrid(String filename)
    {
        try
        {
            FileWriter fs = new FileWriter(filename);
            BufferedWriter bs = new BufferedWriter(fs);

            // The header is padded with spaces, and exactly its first 80 characters are written.
            String header ="Generate by Java Loader V2.0"+
             "                                                                        ";

            for (int i = 0; i < 80; i++)
                   writechar(bs,header.charAt(i));
            // After the header come the row and column counts, then one record per cell in
            // row-major order.
            writeint(bs,ROWS);
            writeint(bs,COLS);
            for (int r = 0; r < ROWS; r++)
            {
                for (int c = 0; c < COLS; c++)
                {
                    // The cell's truth table, 32 hex digits, starts at all zeros; each found part
                    // is rotated and ORed into it.
                    String cell = "00000000000000000000000000000000";
                    String facetexts = "";
                    if (grid_data[r][c].library.length() > 0)
                    {
                        for (Enumeration e = get_cell_vector(grid_data[r][c].library,grid_data[r][c].cell).elements();
                           e.hasMoreElements(); )
                        {
                            singlecellclass thecell = (singlecellclass)e.nextElement();
                            String key = thecell.library+"\2"+thecell.cell;
                            if (parent.cellHash.containsKey(key))
                            {
                                celldataclass celldata =(celldataclass)parent.cellHash.get(key);
                                // The text written is the description of the last part found, with
                                // separators turned back into newlines.
                                facetexts = celldata.desc;
                                for (int i = 0; i < facetexts.length(); i++)
                                {
                                    if (facetexts.substring(i,i+1).equals(""+'\2'))
                                    {
                                        facetexts = facetexts.substring(0,i) + "\n" +
                                           facetexts.substring(i+1);
                                    }
                                }
                                cell = OR(cell,ROTATE(celldata.cellTT,thecell.rot),r,c);
                            }
                            else
                            {
                                if (!key.equals("\2"))
                                {
                                    parent.msg("Cell <" + thecell.cell + ">, Library <" +
                                       thecell.library + "> not found in hash.");
                                }
                            }
                        }
                    }
                    // The row and column fields of every cell record are written as zero.
                    writecell(bs,(char)0,(char)0,cell,facetexts);
                }
            }
            bs.close();
        }
        catch (Exception e)
        {
            parent.msg("Failure inside " + "writegrid" + "():" + e);
        }
    }

    /**
     * Rotates a 32-hex-digit truth table by num quarter turns. Each turn moves the 16 digit pairs
     * by rotmap and changes each digit's bits by flipmap.
     */
    String ROTATE(String oldc, int num)
    {
        int rotmap[] =
        {
            0,8,4,12,
            1,9,5,13,
            2,10,6,14,
            3,11,7,15
        };
        int flipmap[] =
        {
            0,4,8,12,
            2,6,10,14,
            1,5,9,13,
            3,7,11,15
        };
        // A zero turn must return early: the result is built from jdata, which only the turning
        // loop fills.
        if (num == 0)
            return(oldc);

        int idata[] = new int[32];
        int jdata[] = new int[32];
        for (int i = 0; i < 32; i++)
        {
            // Each character is parsed as one hexadecimal digit, 0 to 15.
            idata[i] = Integer.parseInt(oldc.substring(i,i+1),16);
        }
        for (int j = 0; j < num; j++)
        {
            for (int i = 0; i < 16; i++)
            {
                // Output pair i takes input pair rotmap[i]. flipmap moves bits 1→4, 2→8, 4→2 and
                // 8→1, so for example 3 becomes 12.
                jdata[i+i] = flipmap[idata[2*rotmap[i]]];
                jdata[1+i+i] = flipmap[idata[1+2*rotmap[i]]];
            }
            for (int i = 0; i < 32; i++)
                idata[i] = jdata[i];
        }
        String news = "";
        for (int i = 0; i < 32; i++)
        {
            // Each value is 0 to 15, so toHexString gives exactly one lowercase digit and the
            // result stays 32 digits long.
            news += Integer.toHexString(jdata[i]);
        }
        return news;
    }

    String OR(String first, String second, int r, int c)
    {
        // ORs two 32-digit truth tables digit by digit, with a warning for any digit whose bits
        // overlap: 'a' and '3' share bit 2, which warns and gives 'b'.
        String news = "";
        for (int i = 0; i < 32; i++)
        {
            int hh = Integer.parseInt(first.substring(i,i+1),16);
            int pp = Integer.parseInt(second.substring(i,i+1),16);
            if ((hh&pp) != 0)
            {
                parent.msg("WARNING: Possible cell contention at [" + r + "," + c + "]");
            }
            news += Integer.toHexString(hh | pp);
        }
        return news;
    }

    void writeint(BufferedWriter bs, int n)
    {
        // Writes n as two bytes, low byte first; for n from 0 to 65535 this is exact, e.g. 300
        // gives 44 then 1.
        writechar(bs,(char)(n%256));
        writechar(bs,(char)(n/256));
    }

    void writechar(BufferedWriter bs, char cc)
    {
        try
        {
            // Each byte goes out as two printable characters, 32 plus the high nibble and 32 plus
            // the low nibble: 0xA7 gives codes 42 and 39.
            bs.write((char)('\40'+cc/16));
            bs.write((char)('\40'+cc%16));
        }
        catch (Exception e)
        {
            parent.msg("Failure inside " + "writechar" + "():" + e);
        }
    }

    void writecell(BufferedWriter bs, char r, char c, String cell, String text)
    {
        // The record is row, column, 16 bytes made from the truth table's digit pairs, the text
        // length as two bytes, then one byte per text character.
        writechar(bs,r);
        writechar(bs,c);
        for (int i = 0; i < 32; i+=2)
            writechar(bs,(char)Integer.parseInt(cell.substring(i,i+2),16));
        writeint(bs,text.length());
        for (int i = 0; i < text.length(); i++)
            writechar(bs,text.charAt(i));
    }

    public void save_undo()
    {
        for (int r = 0; r < ROWS; r++)
        {
            for (int c = 0; c < COLS; c++)
            {
                // Shifts the stack down, dropping the oldest snapshot in slot 4, then stores the
                // current grid in slot 0. Fields are copied string by string, so each slot keeps
                // its own entry objects.
                for (int i = 4; i > 0; i--)
                {
                    undo[i][r][c].library = undo[i-1][r][c].library;
                    undo[i][r][c].cell = undo[i-1][r][c].cell;
                }
                undo[0][r][c].library = grid_data[r][c].library;
                undo[0][r][c].cell = grid_data[r][c].cell;
            }
        }
    }

    public void do_undo()
    {
        for (int r = 0; r < ROWS; r++)
        {
            for (int c = 0; c < COLS; c++)
            {
                // Restores slot 0 and shifts the older snapshots up; slot 4 keeps its value, so
                // after five undos every further undo restores the oldest snapshot again.
                grid_data[r][c].library = undo[0][r][c].library;
                grid_data[r][c].cell = undo[0][r][c].cell;
                for (int i = 0; i < 4; i++)
                {
                    undo[i][r][c].library = undo[i+1][r][c].library;
                    undo[i][r][c].cell = undo[i+1][r][c].cell;
                }
            }
        }
        repaint();
    }
}
