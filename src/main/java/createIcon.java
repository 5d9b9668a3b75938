/*
 * A pixel-grid icon editor in an AWT window. A 48-by-50 array of Pixel cells holds a 32-by-32
 * editable icon area, framed by an 8-cell border with arrow marks and followed by a two-row colour
 * palette strip. The constructor builds the palette, then the grid, then shows the window and
 * attaches mouse, key and window handlers. paint applies any pending click or shape held in the
 * shared fields semClicked, clickInfo, drawMode and drawColor, resets the click flag and mode, and
 * redraws every cell. setIconPixelColors and getIconPixelColors move the 1024 icon colours in and
 * out in the same column-by-column order.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class createIcon extends Frame implements ActionListener {
  int borderPixels = 8;
  int iconPixels = 32;
  int menuPixels = 2;
  /**
   * Height is 8+8+32+2 = 50 cells and width is 8+8+32 = 48 cells, with the extra two rows holding
   * the palette.
   */
  int totalHeightPixels = 2*borderPixels + iconPixels + menuPixels;
  int totalWidthPixels = 2*borderPixels + iconPixels;
  /**
   * These evaluate to Cin=13, Din=18, Dout=29 and Cout=34. They are the rows of the horizontal
   * arrows and the columns of the vertical arrows.
   */
  int Cin = borderPixels + 5;
  int Cout = borderPixels + iconPixels - 6;
  int Din = Cin + 5;
  int Dout = Cout - 5;
  loader rootparent;
  boolean semClicked;
  Color drawColor;
  String drawMode;
  ClickInfo clickInfo = new ClickInfo();
  /**
   * Indexed [x][y] as 48 by 50. Java runs field initialisers in textual order, so this must stay
   * below the size fields it reads.
   */
  Pixel[][] Pixels = new Pixel[totalWidthPixels][totalHeightPixels];
  Vector palette;
  Image imageBuffer;
  /**
   * When false, paint draws directly onto the Graphics it is given instead of onto a fresh
   * off-screen image.
   */
  boolean stopFlicker = true;
  // this toggles active double buffering.
  Graphics g_buffer;
  createIcon(loader rootparent) {
    super("Sam's Superlicious Icon Editor");
    this.rootparent = rootparent;
    this.rootparent.ieup = true;
    setSize(400,400);
    drawColor = Color.black;
    drawMode = "pixel";
    semClicked = false;
    // Setup the color palette.
    createColorPalette ();
    // Create a bunch of objects
    // Set up their type, etc.
    initPixels ();
    show();
    addMouseListener(new my_mouse_handling_class (this));
    addKeyListener (new MyKeyAdapter(this));
    addWindowListener(new Iwindow_event_handler(this));
  }
  void createColorPalette () {
    // There are sixteen colours. Each palette row has 47 cells, so initPixels fills the remaining
    // 31 with black.
    palette = new Vector(16);
    palette.addElement(new Color(255,255,255));
    palette.addElement(Color.black);
    palette.addElement(Color.red);
    palette.addElement(Color.green);
    palette.addElement(Color.blue);
    palette.addElement(Color.yellow);
    palette.addElement(Color.magenta);
    palette.addElement(Color.cyan);
    palette.addElement(new Color(0,51,153));
    palette.addElement(new Color(204,255,255));
    palette.addElement(new Color(0,153,51));
    palette.addElement(new Color(102,0,0));
    palette.addElement(new Color(255,255,204));
    palette.addElement(new Color(255,153,0));
    palette.addElement(new Color(153,153,153));
    palette.addElement(new Color(153,51,204));
  }
  /**
   * pixelData needs at least 1024 entries. They are consumed column by column, so index = (x-8)*32
   * + (y-8). For example, index 33 lands on cell (9,9).
   */
  public void setIconPixelColors(Color[] pixelData) {
    int x,y;
    int index = 0;
    for (x = 0; x < totalWidthPixels; x++) {
      for (y = 0; y < totalHeightPixels; y++) {
        if (Pixels[x][y].type == "icon") {
          Pixels[x][y].setColor(pixelData[index]);
          index++;
        }
      }
    }
    repaint();
  }
  public Color[] getIconPixelColors() {
    int x,y;
    // The array is sized iconPixels squared, which is 1024, matching the number of cells
    // initPixels types as icon.
    Color[] pixelData = new Color[iconPixels*iconPixels];
    
    int index = 0;
    for (x = 0; x < totalWidthPixels; x++) {
      for (y = 0; y < totalHeightPixels; y++) {
        if (Pixels[x][y].type == "icon") {
          pixelData[index] = Pixels[x][y].getColor();
          index++;
        }
      }
    }
    return pixelData;
  }
  public void actionPerformed(ActionEvent e) {
  }
  public void initPixels() {
    int x,y;
    //  Set Pixel color array. totalWidthPixels xtotalHeightPixels
    for (x = 0; x < totalWidthPixels; x++) {
      for (y = 0; y < totalHeightPixels; y++) {
        Pixels[x][y] = new Pixel();
      }
    }
    // Set border type and color
    for (x = 0; x < borderPixels; x++) {
      for (y = borderPixels; y < borderPixels+iconPixels; y++) {
        Pixels[x][y].type = "border";
        Pixels[x][y].setColor(Color.white);
      }
    }
    for (x = borderPixels + iconPixels; x < totalWidthPixels; x++) {
      for (y = borderPixels; y < borderPixels+iconPixels; y++) {
        Pixels[x][y].type = "border";
        Pixels[x][y].setColor(Color.white);
      }
    }
    for (x = borderPixels; x < borderPixels + iconPixels; x++) {
      for (y = 0; y < borderPixels; y++) {
        Pixels[x][y].type = "border";
        Pixels[x][y].setColor(Color.white);
      }
    }
    for (x = borderPixels; x < borderPixels + iconPixels; x++) {
      for (y = iconPixels + borderPixels; y < totalHeightPixels; y++) {
        Pixels[x][y].type = "border";
        Pixels[x][y].setColor(Color.white);
      }
    }
 // d=4 sets the arrows 4 cells back from the icon edge. A left-side horizontal arrow with its tip
 // at column 7 spans columns 4..7, and a top vertical arrow spans rows 4..7.
 int d = 4;
 drawHorizontalArrowPointingRight (borderPixels - 1, Cin, Color.red);
 drawHorizontalArrowPointingRight (borderPixels-1, Din, Color.black);
 drawHorizontalArrowPointingLeft (borderPixels-1, Dout, Color.black);
 drawHorizontalArrowPointingLeft (borderPixels-1, Cout, Color.red);
 drawVerticalArrowPointingUp(Cin, borderPixels-d, Color.red);
 drawVerticalArrowPointingUp(Din, borderPixels-d, Color.black);
 drawVerticalArrowPointingDown(Dout, borderPixels-1, Color.black);
 drawVerticalArrowPointingDown(Cout, borderPixels-1, Color.red);
 
 // The tip column is 8+32-1+4 = 43, so these arrows span columns 40..43, just right of the icon.
 // The vertical ones below span rows 40..43.
 drawHorizontalArrowPointingRight (borderPixels + iconPixels - 1 + d, Cin, Color.red);
 drawHorizontalArrowPointingRight (borderPixels + iconPixels - 1 + d, Din, Color.black);
 drawHorizontalArrowPointingLeft (borderPixels + iconPixels - 1 + d, Dout, Color.black);
 drawHorizontalArrowPointingLeft (borderPixels + iconPixels - 1 + d, Cout, Color.red);
 drawVerticalArrowPointingUp(Cin, borderPixels+iconPixels, Color.red);
 drawVerticalArrowPointingUp(Din, borderPixels+iconPixels, Color.black);
 drawVerticalArrowPointingDown(Dout, borderPixels + iconPixels - 1 + d, Color.black);
 drawVerticalArrowPointingDown(Cout, borderPixels + iconPixels - 1 + d, Color.red);
  
    // This covers rows 48 and 49. A fresh Enumeration per row makes both rows identical. Column 0
    // is painted black but is not typed as palette.
    for (y = 2*borderPixels + iconPixels; y < totalHeightPixels; y++) {
      Pixels[0][y].setColor(Color.black);
      Enumeration en = palette.elements();
        for (x = 1; x < totalWidthPixels; x++) {
          Pixels[x][y].type = "palette";
          if (en.hasMoreElements()) {
            Pixels[x][y].setColor((Color)en.nextElement());
          } else {
            Pixels[x][y].setColor(Color.black);
          }
        }
      }
  
    // This loop runs last and covers x 8..39 and y 8..39 (50-8-2 is exclusive), making those cells
    // white icon cells.
    for (x = borderPixels; x < totalWidthPixels - borderPixels; x++) {
      for (y = borderPixels; y < totalHeightPixels - borderPixels -
          menuPixels; y++) {
        Pixels[x][y].type = "icon";
        Pixels[x][y].setColor(Color.white);
      }
    }
  }
  /**
   * The tip is at (col,row), with head cells at col-1 (row±1) and col-2 (row±2) and a tail at
   * col-3. The arrow occupies columns col-3..col and rows row-2..row+2, which callers must keep
   * inside the array.
   */
  void drawHorizontalArrowPointingRight(int col, int row, Color color) {
    Pixels[col][row].setColor(color);
    Pixels[col-1][row].setColor(color);
    Pixels[col-1][row-1].setColor(color);
    Pixels[col-1][row+1].setColor(color);
    Pixels[col-2][row].setColor(color);
    Pixels[col-2][row-2].setColor(color);
    Pixels[col-2][row+2].setColor(color);
    Pixels[col-3][row].setColor(color);
  }
  /**
   * The widest spread is at col-1 and the narrower one at col-2, so the head points toward col-3.
   */
  void drawHorizontalArrowPointingLeft(int col, int row, Color color) {
    Pixels[col][row].setColor(color);
    Pixels[col-1][row].setColor(color);
    Pixels[col-1][row-2].setColor(color);
    Pixels[col-1][row+2].setColor(color);
    Pixels[col-2][row].setColor(color);
    Pixels[col-2][row-1].setColor(color);
    Pixels[col-2][row+1].setColor(color);
    Pixels[col-3][row].setColor(color);
  }
  /**
   * The tip sits at the top (col,row), and the arrow occupies rows row..row+3 and columns
   * col-2..col+2.
   */
  void drawVerticalArrowPointingUp(int col, int row, Color color) {
    Pixels[col][row].setColor(color);
    Pixels[col-1][row+1].setColor(color);
    Pixels[col][row+1].setColor(color);
    Pixels[col+1][row+1].setColor(color);
    Pixels[col-2][row+2].setColor(color);
    Pixels[col][row+2].setColor(color);
    Pixels[col+2][row+2].setColor(color);
    Pixels[col][row+3].setColor(color);
  }
  /**
   * This mirrors the up arrow, with the tip at the bottom and cells in rows row-3..row.
   */
  void drawVerticalArrowPointingDown(int col, int row, Color color) {
    Pixels[col][row].setColor(color);
    Pixels[col-1][row-1].setColor(color);
    Pixels[col][row-1].setColor(color);
    Pixels[col+1][row-1].setColor(color);
    Pixels[col-2][row-2].setColor(color);
    Pixels[col][row-2].setColor(color);
    Pixels[col+2][row-2].setColor(color);
    Pixels[col][row-3].setColor(color);
  }
  /**
   * The whole vector is kept even after the message is printed. The grid picks up the new palette
   * only when initPixels next runs.
   */
  public void setColorPalette(Vector newPalette) {
    if (newPalette.size() > 256) {
      System.out.println("only the first 256 colors of this palette will be used.");
    } 
    palette = newPalette;
  }
  // Fix flicker when using graphics.
  public void update(Graphics g) {
    // Calling paint directly skips the default background clear. paint redraws every cell, so
    // nothing is left stale.
    paint(g);
  }
  
  public void paint(Graphics g) {
  
    // Create an image that will used as the offline drawing surface
    Dimension size = getSize();
    Graphics g_buffer;
    if (stopFlicker) { 
      // A new window-sized image is created on every paint.
      imageBuffer = createImage(size.width, size.height);
      this.g_buffer = imageBuffer.getGraphics();
      g_buffer = this.g_buffer;
    } else {
      g_buffer = g;
    }
  
    // A cell is size.height/50 pixels high and size.width/48 pixels wide.
    // In a 400x400 window both equal 8 pixels.
    int cellHeight = size.height/totalHeightPixels;
    int cellWidth = size.width/totalWidthPixels;

    boolean clickOutside = false;
    // if the user clicked
    if (semClicked) { 
    
        // With 8-pixel cells, a click at (100,200) maps to cell (12,25), which is an icon cell.
        int x = clickInfo.x/cellWidth;
        int y = clickInfo.y/cellHeight;
      // A click beyond the grid skips both the click handling and the shape drawing for this
      // paint.
      if ((x >= totalWidthPixels) || (y >= totalHeightPixels)) { 
        clickOutside = true;
      }
      if (clickOutside == false) {
        if (Pixels[x][y].type == "icon") { 
          Pixels[x][y].setColor(drawColor);                                                                          
          // The new colour is drawn straight onto the on-screen Graphics. The full redraw below
          // covers the same cell.
          g.setColor(drawColor);
          g.fillRect(x*cellWidth, y*cellHeight, cellWidth, cellHeight);
          g.setColor(Color.lightGray);
          g.drawRect(x*cellWidth, y*cellHeight, cellWidth, cellHeight);
        } else { // just set the new draw color.
          // Clicking any non-icon cell (palette, border, arrow or black filler) takes its colour
          // as the new drawColor.
          drawColor = Pixels[x][y].getColor();
        }
      }
      semClicked = false;
    }
  
  // Done with handeling of click for pixel edit, color selection, 
  // ... and preparation for drawing with a shape tool ..
  // Now draw whatever mode we need this round around!!
  
  if (clickOutside != true) {
      // Each shape mode treats clickInfo's current and old positions as its two endpoints. The
      // shape is applied once, then drawMode returns to pixel.
      if (drawMode == "rectangle") {
        int x = clickInfo.x/cellWidth;
        int y = clickInfo.y/cellHeight;
        int _x = clickInfo.oldX/cellWidth;
        int _y = clickInfo.oldY/cellHeight;
        int xmin = Math.min(_x, x);
        int xmax = Math.max(_x, x);
        int ymin = Math.min(_y, y);
        int ymax = Math.max(_y, y);
        int a;
        int b;
        // The loops fill the inclusive bounding box. Non-icon cells are skipped, so the rectangle
        // is clipped to the icon area.
        for (a = xmin; a <= xmax; a++) {
          for (b = ymin; b <= ymax; b++) {
            if (Pixels[a][b].type == "icon") { 
              Pixels[a][b].setColor(drawColor);
            }
          } 
        }
        drawMode = "pixel";
      } else if (drawMode == "rectangleOutline") {
        int x = clickInfo.x/cellWidth;
        int y = clickInfo.y/cellHeight;
        int _x = clickInfo.oldX/cellWidth;
        int _y = clickInfo.oldY/cellHeight;
        int xmin = Math.min(_x, x);
        int xmax = Math.max(_x, x);
        int ymin = Math.min(_y, y);
        int ymax = Math.max(_y, y);
        int a;
        int b;
        // The four loops paint the top row, bottom row, left column and right column. Each inner
        // loop runs exactly once.
        for (a = xmin; a <= xmax; a++) {
          for (b = ymin; b < ymin + 1; b++) {
            if (Pixels[a][b].type == "icon") { 
              Pixels[a][b].setColor(drawColor);
            }
          } 
        }
        for (a = xmin; a <= xmax; a++) {
          for (b = ymax; b < ymax + 1; b++) {
            if (Pixels[a][b].type == "icon") { 
              Pixels[a][b].setColor(drawColor);
            }
          } 
        }
        for (a = ymin; a <= ymax; a++) {
          for (b = xmin; b < xmin + 1; b++) {
            if (Pixels[b][a].type == "icon") { 
              Pixels[b][a].setColor(drawColor);
            }
          } 
        }
        for (a = ymin; a <= ymax; a++) {
          for (b = xmax; b < xmax + 1; b++) {
            if (Pixels[b][a].type == "icon") { 
              Pixels[b][a].setColor(drawColor);
            }
          } 
        }
        drawMode = "pixel";
      }
      
        else if (drawMode == "straightLine") {
          int x = clickInfo.x/cellWidth;
          int y = clickInfo.y/cellHeight;
          int _x = clickInfo.oldX/cellWidth;
          int _y = clickInfo.oldY/cellHeight;
          int a,b;
          
          // Both endpoints are first reset to their getPreviousColor value, before the line is
          // drawn.
          if (Pixels[_x][_y].type == "icon") { 
            Pixels[_x][_y].setColor(Pixels[_x][_y].getPreviousColor());
          }                                                                         
          if (Pixels[x][y].type == "icon") { 
            Pixels[x][y].setColor(Pixels[x][y].getPreviousColor());
          }                                                                         
  
          // dx and dy are the column and row distances. Their ratio picks a horizontal, vertical or
          // 45-degree line.
          int dx = Math.abs(x - _x);
          float dy = Math.abs(y - _y);
  
          // For example, (10,10) to (20,14) gives 4 < 5, so the line runs along row 10 across
          // columns 10..20.
          if (dy < dx * 0.5F) { 
            b = _y;
            if (x < _x) {
              for (a = _x; a >= x; a--) {
                if (Pixels[a][b].type == "icon") { 
                  Pixels[a][b].setColor(drawColor);
                }
              } 
            } else { 
              for (a = _x; a <= x; a++) {
                if (Pixels[a][b].type == "icon") { 
                  Pixels[a][b].setColor(drawColor);
                }
              } 
            }
          } else if (dy > dx * 1.5F) { 
            a = _x;
            if (y < _y) {
              for (b = _y; b >= y; b--) {
                if (Pixels[a][b].type == "icon") { 
                  Pixels[a][b].setColor(drawColor);
                }
              } 
            } else { 
              for (b = _y; b <= y; b++) {
                if (Pixels[a][b].type == "icon") { 
                  Pixels[a][b].setColor(drawColor);
                }
              } 
            }
          }   else if ((_y < y) && (_x < x)) {
            a = _x;
            b = _y;
            while (a <= x && b <= y) {
              if (Pixels[a][b].type == "icon") { 
                Pixels[a][b].setColor(drawColor);
              }
              a += 1;
              b += 1;
            }
          } else if ((_y < y) && (_x > x)) {
            a = _x;
            b = _y;
            while (a >= x && b <= y) {
              if (Pixels[a][b].type == "icon") { 
                Pixels[a][b].setColor(drawColor);
              }
              a -= 1;
              b += 1;
            }
          } else if ((_y > y) && (_x > x)) {
            a = _x;
            b = _y;
            while (a >= x && b >= y) {
              if (Pixels[a][b].type == "icon") { 
                Pixels[a][b].setColor(drawColor);
              }
              a -= 1;
              b -= 1;
            }
          } else {
            a = _x;
            b = _y;
            while (a <= x && b >= y) {
              if (Pixels[a][b].type == "icon") { 
                Pixels[a][b].setColor(drawColor);
              }
              a += 1;
              b -= 1;
            }
          }
          drawMode = "pixel";
        }
      }
  
    // First fill the Pixels with some color and draw an arrows etc.
    for (int i = 0; i < totalWidthPixels; i++) {
      for (int j = 0; j < totalHeightPixels; j++) {
        g_buffer.setColor(Pixels[i][j].getColor());
        g_buffer.fillRect(i*cellWidth, j*cellHeight, cellWidth, cellHeight);
      }
    }
    // Now draw a grid over the icon
    for (int i = borderPixels; i < iconPixels+borderPixels; i++) {
      for (int j = borderPixels; j < iconPixels+borderPixels; j++) {
        g_buffer.setColor(Color.lightGray);
        g_buffer.drawRect(i*cellWidth, j*cellHeight, cellWidth, cellHeight);
      }
    }
    if (stopFlicker) {
      // The buffer is copied to the screen in one call.
      g.drawImage(imageBuffer, 0, 0, this);
      g_buffer.dispose();
    }
  }
}
