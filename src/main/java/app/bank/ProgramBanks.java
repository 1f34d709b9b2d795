/*
 * Collects program banks and keeps them sorted in bank order: every addChild re-sorts the children
 * with BankComparator, so child position follows the Bank declaration order. Banks are found by
 * their Bank tag through a linear scan, and programs by name by asking each bank in turn.
 * getAllPrograms flattens the user banks into one list of 128 slots per bank in U1 to U4 order.
 * getMissingBanks reports which user banks are absent.
 */
package app.bank;

import common.PatchCollection;
import common.patch.Patch;
import common.patch.PatchLibrary;

import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.Vector;

public class ProgramBanks extends PatchCollection
{
    public static final DataFlavor flavor = new DataFlavor(ProgramBanks.class, "PX Program Bank Collection");

    public ProgramBanks(PatchLibrary parent)
    {
        super(parent, 0);

        name = "Program Banks";
        maxNameLength = name.length();

        flavors[0] = flavor;
    }

    public Object clone()
    {
        ProgramBanks pb = new ProgramBanks((PatchLibrary)parent);

        copyTo(pb);

        return pb;
    }

    /**
     * Returns the first bank with the given tag, or null if none; if two banks share a tag, the
     * first in sorted order wins.
     */
    public final ProgramBank findBank(Bank bank)
    {
        for (int n = 0; n < getChildCount(); n++)
        {
            ProgramBank pb = (ProgramBank)getChild(n);
            if (pb.getBank() == bank)
            {
                return pb;
            }
        }

        return null;
    }

    public final ProgramBank getBank(int index)
    {
        return (ProgramBank)super.getChild(index);
    }

    public final ProgramBank get(int index)
    {
        return getBank(index);
    }

    public final String getTypeName()
    {
        return "Program Banks";
    }

    public final boolean isProgramData()
    {
        return true;
    }

    /**
     * Searches banks in child order, which is bank order, and returns the first program whose name
     * matches, or null if no bank has one.
     */
    public final Patch findByName(String name)
    {
        for (int n = 0; n < getChildCount(); n++)
        {
            ProgramBank bank = getBank(n);
            Patch program = bank.findByName(name);
            if (program != null)
            {
                return program;
            }
        }

        return null;
    }

    public final boolean hasBank(Bank bank)
    {
        for (int n = 0; n < getChildCount(); n++)
        {
            ProgramBank pb = (ProgramBank)getChild(n);

            if (pb.getBank() == bank)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Every new bank is created with index 0; addChild then sorts it into bank order.
     */
    public final ProgramBank addBank(Bank bank, int size)
    {
        ProgramBank pb = new ProgramBank(this, 0, bank, size);

        addChild(pb);

        return pb;
    }

    public final Vector getBanks()
    {
        Vector banks = new Vector();

        for (int n = 0; n < getChildCount(); n++)
        {
            ProgramBank pb = getBank(n);
            banks.add(pb.getBank());
        }

        return banks;
    }

    public final int getCollectionType()
    {
        return 0;
    }

    /**
     * Sorting after each add keeps the children in bank order; unlike sortBanks, this does not
     * call updateIndices or refresh.
     */
    public final void addChild(Patch patch)
    {
        super.addChild(patch);

        Collections.sort(children, new BankComparator());
    }

    /**
     * Re-sorts, then renumbers indices, then refreshes, so indices match the new positions; it
     * does nothing while the child list is null.
     */
    public final void sortBanks()
    {
        if (children != null)
        {
            Collections.sort(children, new BankComparator());

            updateIndices();
            refresh();
        }
    }

    /**
     * Joins the user banks U1 to U4 in order, 128 slots a bank as getBankOffset counts them: a
     * short bank is followed by empty slots, and a missing bank is 128 empty slots. Other banks
     * are left out.
     */
    public final Patch[] getAllPrograms()
    {
        Vector programs = new Vector();

        Vector userBanks = Bank.getUserBanks();

        for (int n = 0; n < userBanks.size(); n++)
        {
            Bank bank = (Bank)userBanks.get(n);
            if (hasBank(bank))
            {
                ProgramBank pb = findBank(bank);
                programs.addAll(pb.getPatchList());
                addEmptySlots(programs, 128 - pb.getChildCount());
            }
            else
            {
                // a missing bank is filled with 128 empty slots
                addEmptySlots(programs, 128);
            }
        }

        // An array of exact size lets toArray fill it in place rather than allocate another.
        Patch[] array = new Patch[programs.size()];

        return (Patch[])programs.toArray(array);
    }

    /**
     * Starts from a fresh list of U1 to U4 and removes each bank this collection holds. What
     * remains, in U1 to U4 order, are the user banks missing here; banks that are not user banks
     * match nothing.
     */
    public final Vector getMissingBanks()
    {
        Vector userBanks = Bank.getUserBanks();

        for (int n = 0; n < getChildCount(); n++)
        {
            ProgramBank pb = getBank(n);
            Bank bank = pb.getBank();

            for (int i = 0; i < userBanks.size(); i++)
            {
                Bank b = (Bank)userBanks.get(i);
                if (b.equals(bank))
                {
                    userBanks.remove(i);
                }
            }
        }

        return userBanks;
    }
}
