/*
 * Models one program as two Multi layers: the program's name is held by the first layer, and its
 * binary form is both layers' data back to back. The program sits at a slot index in its parent
 * bank. The number it shows is that index, unless the parent holds just one program; then a
 * separately set display number is used. getBankNumber reads the bank from the parent, and the
 * number string is built from the display index.
 */
package app.bank;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import common.patch.Patch;

public class Program extends Patch
{
    public static final DataFlavor flavor = new DataFlavor(Program.class, "PX Program");

    /**
     * Number shown when this program is the only child of its parent; reset clears it to 0.
     */
    private int displayNumber;

    public Program(Patch parent, int index)
    {
        super(parent, index);

        flavors[0] = flavor;

        // The two layers must exist before getLayer, readData or toBytes is called, since these
        // fetch children 0 and 1 by position.
        for (int n = 0; n < 2; n++)
        {
            addChild(new Multi(this, n));
        }

        reset();

        maxNameLength = Multi.NAME_LENGTH;
    }

    public final void reset()
    {
        super.reset();

        displayNumber = 0;
    }

    /**
     * When the parent holds a single program, the number shown comes from displayNumber rather than
     * from the slot index.
     */
    public final int getDisplayIndex()
    {
        if (parent != null && parent.getChildCount() == 1)
        {
            return displayNumber;
        }
        else
        {
            return index;
        }
    }

    /**
     * The program number written into program dumps: the number shown, as getDisplayIndex gives it.
     */
    public final int getProgramNumber()
    {
        return getDisplayIndex();
    }

    public Object clone()
    {
        // The copy is built with the same parent and index, so it already has its own two layers.
        // displayNumber belongs to this class, so it is copied here after copyTo.
        Program p = new Program(parent, index);

        super.copyTo(p);

        p.displayNumber = displayNumber;

        return p;
    }

    private Multi getLayer(int index)
    {
        return (Multi)getChild(index);
    }

    public final void setName(String name)
    {
        getLayer(0).setName(name);
        // Marks the program itself modified, since the name is stored in layer 0.
        modified = true;
    }

    public final String getName()
    {
        return getLayer(0).getName();
    }

    public final String getTypeName()
    {
        return "Program";
    }

    /**
     * Without a parent this gives 0, the same value as U1.
     */
    public final int getBankNumber()
    {
        if (parent != null)
        {
            ProgramBank pb = (ProgramBank)parent;

            return pb.getBank().getValue();
        }

        return 0;
    }

    public final boolean isTransferable()
    {
        return true;
    }

    public String toString()
    {
        return getNumberString() + ": " + getLayer(0).getName();
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }

        return true;
    }

    public final byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Writes layer 0 then layer 1, the order readData reads them in, so a round trip through
        // toBytes and readData keeps each layer in place.
        getLayer(0).writeData(baos);
        getLayer(1).writeData(baos);

        return baos.toByteArray();
    }

    public final void readData(InputStream in) throws IOException
    {
        for (int n = 0; n < 2; n++)
        {
            Multi multi = getLayer(n);

            multi.readData(in);
        }
    }

    public final boolean isProgramData()
    {
        return true;
    }

    /**
     * Pads the one-based number to three digits: index 0 gives "001", index 9 gives "010", and
     * index 99 gives "100" with no padding.
     */
    public final String getNumberString()
    {
        int index = getDisplayIndex();
        StringBuffer num = new StringBuffer(50);

        if (index < 9)
        {
            num.append("0");
        }

        if (index < 99)
        {
            num.append("0");
        }

        num.append((index + 1));

        return num.toString();
    }

    /**
     * This only affects the shown number while the parent holds a single program.
     */
    public final void setDisplayNumber(int displayNumber)
    {
        this.displayNumber = displayNumber;
    }
}
