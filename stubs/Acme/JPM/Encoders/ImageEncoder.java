// Stand-in for the outside image encoder library that main_window imports: not the real one,
// just the common type that main_window holds its GifEncoder in.
package Acme.JPM.Encoders;

import java.io.IOException;

public abstract class ImageEncoder
{
    public abstract void encode() throws IOException;
}
