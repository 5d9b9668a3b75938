// Stand-in for the outside GIF encoder library that main_window imports: not the real one. It
// draws the Image into a BufferedImage and hands that to javax.imageio's GIF writer.
package Acme.JPM.Encoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class GifEncoder extends ImageEncoder
{
    Image img;
    OutputStream out;

    public GifEncoder(Image img, OutputStream out)
    {
        this.img = img;
        this.out = out;
    }

    public void encode() throws IOException
    {
        BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null),
           BufferedImage.TYPE_INT_RGB);
        bi.getGraphics().drawImage(img, 0, 0, null);
        if (!ImageIO.write(bi, "gif", out))
            throw new IOException("no GIF writer");
    }
}
