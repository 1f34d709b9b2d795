/*
 * Holds one layer as a fixed block of SIZE bytes that readData and writeData move whole, with the
 * name as ASCII text in its first NAME_LENGTH bytes. parent, index, the modified flag and the
 * flavors come from Patch. reset replaces the block with zeros, and clone gives the copy its own
 * array.
 */
package app.bank;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import common.patch.Patch;

/**
 * One layer of a program: 2048 bytes of sound data. A program holds two; the program name is kept
 * in the first NAME_LENGTH bytes of layer 0.
 */
public class Multi extends Patch
{
    public static final DataFlavor flavor = new DataFlavor(Multi.class, "PX Program Layer");

    public static final int SIZE = 2048;

    public static final int NAME_LENGTH = 20;

    private byte[] data = new byte[SIZE];

    public Multi(Patch parent, int index)
    {
        super(parent, index);

        flavors[0] = flavor;

        maxNameLength = NAME_LENGTH;
    }

    public final void reset()
    {
        super.reset();

        data = new byte[SIZE];
    }

    public Object clone()
    {
        Multi m = new Multi(parent, index);

        super.copyTo(m);

        // The copy gets its own array, so editing either layer leaves the other unchanged.
        m.data = data.clone();

        return m;
    }

    /** The name bytes up to the first zero, trailing blanks left out. */
    public final String getName()
    {
        int n = 0;

        // Stops at the first zero or after NAME_LENGTH bytes; e.g. "Pad" plus 17 blanks reads back
        // as "Pad".
        while (n < NAME_LENGTH && data[n] != 0)
        {
            n++;
        }

        return new String(data, 0, n, StandardCharsets.US_ASCII).trim();
    }

    public final void setName(String name)
    {
        byte[] b = name.getBytes(StandardCharsets.US_ASCII);

        for (int n = 0; n < NAME_LENGTH; n++)
        {
            // Longer names are cut to 20 bytes and shorter ones are padded with blanks; getBytes
            // turns non-ASCII characters into '?'.
            data[n] = n < b.length ? b[n] : (byte)' ';
        }

        modified = true;
    }

    public final String getTypeName()
    {
        return "Layer";
    }

    public final boolean isTransferable()
    {
        return true;
    }

    public final void readData(InputStream in) throws IOException
    {
        // If the stream ends early, the bytes past the end keep their earlier values.
        in.readNBytes(data, 0, SIZE);

        modified = true;
    }

    public final void writeData(OutputStream out) throws IOException
    {
        out.write(data);
    }

    public String toString()
    {
        // Index 0 shows as A; any other index as B.
        return (index == 0 ? "Layer A" : "Layer B");
    }
}
