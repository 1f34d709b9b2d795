/*
 * Refers to one program by a bank value in high and a slot within that bank in low, read and
 * written as two bytes. getProgramNumber packs them into one number with 128 slots per bank, and
 * setProgramNumber splits a number back apart. getLabel names the entry through the root
 * PatchFactory, and uses the loaded program when one exists at that slot.
 */
package app.playlist;

import app.bank.Bank;
import app.bank.ProgramBank;
import common.patch.Patch;
import mellaRel.PatchFactory;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlayListProgram extends Patch implements PlayListEntry
{
    public static final DataFlavor flavor = new DataFlavor(PlayListProgram.class, "Prophet X Playlist Set List Program");

    // bank value and program index within that bank
    private byte high;
    private byte low;

    public PlayListProgram(Patch parent, int index)
    {
        super(parent, index);

        flavors[0] = flavor;

        reset();
    }

    public final void reset()
    {
        super.reset();

        high = 0;
        low = 0;
    }

    public Object clone()
    {
        PlayListProgram pls = new PlayListProgram(parent, index);

        super.copyTo(pls);

        pls.high = high;
        pls.low = low;

        return pls;
    }

    public final String getTypeName()
    {
        return "Play List Set List Program";
    }

    public final void readData(InputStream in) throws IOException
    {
        // Each field takes one byte of the stream, high first, the same order writeData uses.
        high = (byte)in.read();
        low = (byte)in.read();
    }

    public final String getLabel()
    {
        PatchFactory pf = (PatchFactory)getRoot();
        ProgramBank bank;
        String s;

        // With the bank and the program loaded, the label uses that program; otherwise it shows
        // the one-based slot, e.g. high 1, low 4 gives "U2-P5".
        if (pf.hasProgramBanks() && (bank = pf.getBank(Bank.fromValue(high))) != null && low < bank.size())
        {
            // Appends the program's own toString, its number and name, so high 0, low 4 with a
            // program named Pad gives "U1-P005: Pad".
            s = "" + Bank.fromValue(high) + "-P" + bank.getProgram(low);
        }
        else
        {
            s = "" + Bank.fromValue(high) + "-P" + (low + 1);
        }

        return s;
    }

    public final boolean isTransferable()
    {
        return true;
    }

    public String toString()
    {
        return getNumberString() + ": " + getLabel();
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }

        return true;
    }

    /**
     * Two-digit one-based position: index 0 gives "01" and index 9 gives "10".
     */
    public final String getNumberString()
    {
        StringBuffer num = new StringBuffer(50);

        if (index < 9)
        {
            num.append("0");
        }

        num.append((index + 1));

        return num.toString();
    }

    public final int getHigh()
    {
        return high;
    }

    public final int getLow()
    {
        return low;
    }

    public final void writeData(OutputStream out) throws IOException
    {
        // OutputStream.write keeps the low eight bits, so each field goes out as one byte.
        out.write(high);
        out.write(low);
    }

    public final int getProgramNumber()
    {
        // Shifting by 7 gives 128 slots per bank: high 2, low 5 gives 2 × 128 + 5 = 261.
        return ((high << 7) + low);
    }

    public final void setProgramNumber(int number)
    {
        // Undoes getProgramNumber: 261 splits into high 2 and low 5, and both setters mark the
        // entry modified.
        setHigh(number / 128);
        setLow(number % 128);
    }

    public final void setLow(int low)
    {
        this.low = (byte)low;
        modified = true;
    }

    public final void setHigh(int high)
    {
        this.high = (byte)high;
        modified = true;
    }
}
