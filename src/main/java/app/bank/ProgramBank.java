/*
 * Holds a fixed number of programs created up front, tagged with the Bank they belong to. The tag
 * decides the bank's display name, its slot offset through Bank.getOffset and a per-bank code from
 * getMidiCode. clone copies the tag and builds the same number of programs before copying state.
 */
package app.bank;

import java.awt.datatransfer.DataFlavor;

import common.patch.Patch;
import common.patch.PatchBank;

public class ProgramBank extends PatchBank
{
    public static final DataFlavor flavor = new DataFlavor(ProgramBank.class, "Prophet X Program Bank");

    private Bank bank;

    public ProgramBank(Patch parent, int index, Bank bank, int size)
    {
        super(parent, index);

        flavors[0] = flavor;

        this.bank = bank;

        // Each program gets its slot position as its index, which Program uses for its shown
        // number.
        for (int n = 0; n < size; n++)
        {
            super.addChild(new Program(this, n));
        }

        reset();

        initialize();
    }

    public Object clone()
    {
        // The copy starts with as many programs as this bank holds at the moment of cloning.
        ProgramBank p = new ProgramBank(parent, index, bank, getChildCount());

        super.copyTo(p);

        p.bank = bank;

        return p;
    }

    public final String getTypeName()
    {
        return "Program Bank";
    }

    public final boolean isTransferable()
    {
        return true;
    }

    public final Program getProgram(int index)
    {
        return (Program)getChild(index);
    }

    public final Program get(int index)
    {
        return getProgram(index);
    }

    public final boolean isProgramData()
    {
        return true;
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }

        return true;
    }

    public final Bank getBank()
    {
        return bank;
    }

    public final void setBank(Bank bank)
    {
        this.bank = bank;
    }

    public final int getMidiCode()
    {
        // Codes rise by one from U1 to A4, 0x55 through 0x60; EDIT and ERROR give -1. A null bank
        // throws NullPointerException from the switch.
        switch (bank)
        {
            case U1:
                return 0x55;

            case U2:
                return 0x56;

            case U3:
                return 0x57;

            case U4:
                return 0x58;

            case F1:
                return 0x59;

            case F2:
                return 0x5a;

            case F3:
                return 0x5b;

            case F4:
                return 0x5c;

            case A1:
                return 0x5d;

            case A2:
                return 0x5e;

            case A3:
                return 0x5f;

            case A4:
                return 0x60;

            default:
                return -1;
        }
    }

    public String toString()
    {
        return "Bank " + bank.toString();
    }

    /**
     * For EDIT or ERROR this is -1, as Bank.getOffset gives no range for them.
     */
    public final int getBankOffset()
    {
        return Bank.getOffset(bank);
    }
}
