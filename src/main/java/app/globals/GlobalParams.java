/*
 * Holds the global parameters as one raw block of 33 bytes, with no structure imposed here.
 * readData fills the block and writeData emits it whole. The constructor and reset replace it with
 * a zeroed block, and clone gives the copy its own array.
 */
package app.globals;

import common.PatchCollection;
import common.patch.Patch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GlobalParams extends PatchCollection
{
    public static final DataFlavor flavor = new DataFlavor(GlobalParams.class, "PX Global Parameters");

    private byte[] data;

    public GlobalParams(Patch parent)
    {
        super(parent, 0);

        flavors[0] = flavor;

        data = new byte[33];

        reset();
    }

    public final void reset()
    {
        super.reset();

        data = new byte[33];
    }

    public Object clone()
    {
        GlobalParams p = new GlobalParams(parent);

        super.copyTo(p);

        if (data != null)
        {
            p.data = new byte[data.length];

            System.arraycopy(data, 0, p.data, 0, data.length);
        }
        else
        {
            p.data = null;
        }

        return p;
    }

    public final int getCollectionType()
    {
        return 2;
    }

    public final String getTypeName()
    {
        return "Global Parameters";
    }

    public final boolean isRenamable()
    {
        return false;
    }

    /**
     * A single read call into the whole array, taking at most 33 bytes.
     */
    public final void readData(InputStream in) throws IOException
    {
        in.read(data);
    }

    public final void writeData(OutputStream out) throws IOException
    {
        out.write(data);
    }

    public String toString()
    {
        int sum = 0;
        // Bytes are signed, so a byte 0xFF adds -1 and the shown sum can be negative.
        for (byte aData : data)
        {
            sum += aData;
        }

        return "Global Parameters (" + sum + ")";
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }

        return true;
    }
}
