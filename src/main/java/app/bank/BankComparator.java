/*
 * Orders program banks by the declaration order of their Bank constant, so U1 to U4 sort before F1
 * to F4 and A1 to A4; both arguments must be ProgramBank instances.
 */
package app.bank;

import common.patch.Patch;

import java.util.Comparator;

public final class BankComparator implements Comparator
{
    public final boolean equals(Object obj)
    {
        return obj instanceof BankComparator;
    }

    public final int compare(Object obj1, Object obj2)
    {
        Patch patch2 = (Patch)obj2;
        return ((ProgramBank)obj1).getBank().ordinal() - ((ProgramBank)patch2).getBank().ordinal();
    }
}
