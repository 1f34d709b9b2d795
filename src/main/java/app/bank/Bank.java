/*
 * Names the twelve program banks plus an edit buffer and an error marker, and converts each
 * between its numeric value, its display name, its BankTableId and its position among banks.
 * fromValue and fromTable undo getValue and getTable for the twelve numbered banks and EDIT. An
 * unknown input maps to ERROR in fromValue and to null in fromTable. getOffset and getIndex give
 * positions for the twelve numbered banks only, and return -1 for EDIT and ERROR. The declaration
 * order here is also the ordinal order that BankComparator sorts by.
 */
package app.bank;

import common.ProgramItem;
import common.data.BankTableId;

import java.util.Vector;

public enum Bank implements ProgramItem
{
    /**
     * Values 0 to 11 follow declaration order, so for these twelve the value equals the ordinal;
     * EDIT sits apart at 100 and ERROR at -1.
     */
    U1(0), U2(1), U3(2), U4(3), F1(4),
    F2(5), F3(6), F4(7), A1(8), A2(9),
    A3(10), A4(11), EDIT(100), ERROR(-1);

    /**
     * Numeric code read back by getValue and matched by fromValue; it is set only by the
     * constructor.
     */
    private int value;

    Bank(int value)
    {
        this.value = value;
    }

    // accessors
    public final int getValue()
    {
        return value;
    }

    /**
     * Maps a code back to its constant. Any code other than 0 to 11 or 100, such as 12 or -1,
     * yields ERROR rather than null, so the result is never null.
     */
    public static Bank fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return U1;

            case 1:
                return U2;

            case 2:
                return U3;

            case 3:
                return U4;

            case 4:
                return F1;

            case 5:
                return F2;

            case 6:
                return F3;

            case 7:
                return F4;

            case 8:
                return A1;

            case 9:
                return A2;

            case 10:
                return A3;

            case 11:
                return A4;

            case 100:
                return EDIT;

            default:
                return ERROR;
        }
    }

    /**
     * Gives the short bank name, except that EDIT reads as a longer label; ERROR and any unmatched
     * case fall to the default text.
     */
    public final String toString()
    {
        switch (this)
        {
            case U1:
                return "U1";

            case U2:
                return "U2";

            case U3:
                return "U3";

            case U4:
                return "U4";

            case F1:
                return "F1";

            case F2:
                return "F2";

            case F3:
                return "F3";

            case F4:
                return "F4";

            case A1:
                return "A1";

            case A2:
                return "A2";

            case A3:
                return "A3";

            case A4:
                return "A4";

            case EDIT:
                return "Edit Buffer";

            case ERROR:
            default:
                return "** ERROR";
        }
    }

    /**
     * Looks up the storage table for a bank. ERROR has no table and gets null, so a caller passing
     * ERROR must handle a null result. A null bank makes the switch throw NullPointerException.
     */
    public static BankTableId getTable(Bank bank)
    {
        switch (bank)
        {
            case U1:
                return BankTableId.PROGRAM_BANK_U1_TABLE;

            case U2:
                return BankTableId.PROGRAM_BANK_U2_TABLE;

            case U3:
                return BankTableId.PROGRAM_BANK_U3_TABLE;

            case U4:
                return BankTableId.PROGRAM_BANK_U4_TABLE;

            case F1:
                return BankTableId.PROGRAM_BANK_F1_TABLE;

            case F2:
                return BankTableId.PROGRAM_BANK_F2_TABLE;

            case F3:
                return BankTableId.PROGRAM_BANK_F3_TABLE;

            case F4:
                return BankTableId.PROGRAM_BANK_F4_TABLE;

            case A1:
                return BankTableId.PROGRAM_BANK_A1_TABLE;

            case A2:
                return BankTableId.PROGRAM_BANK_A2_TABLE;

            case A3:
                return BankTableId.PROGRAM_BANK_A3_TABLE;

            case A4:
                return BankTableId.PROGRAM_BANK_A4_TABLE;

            case EDIT:
                return BankTableId.PROGRAM_BANK_EDIT_TABLE;

            default:
                return null;
        }
    }

    /**
     * Reverse of getTable; any BankTableId not listed here returns null.
     */
    public static Bank fromTable(BankTableId bankTable)
    {
        switch (bankTable)
        {
            case PROGRAM_BANK_U1_TABLE:
                return U1;

            case PROGRAM_BANK_U2_TABLE:
                return U2;

            case PROGRAM_BANK_U3_TABLE:
                return U3;

            case PROGRAM_BANK_U4_TABLE:
                return U4;

            case PROGRAM_BANK_F1_TABLE:
                return F1;

            case PROGRAM_BANK_F2_TABLE:
                return F2;

            case PROGRAM_BANK_F3_TABLE:
                return F3;

            case PROGRAM_BANK_F4_TABLE:
                return F4;

            case PROGRAM_BANK_A1_TABLE:
                return A1;

            case PROGRAM_BANK_A2_TABLE:
                return A2;

            case PROGRAM_BANK_A3_TABLE:
                return A3;

            case PROGRAM_BANK_A4_TABLE:
                return A4;

            case PROGRAM_BANK_EDIT_TABLE:
                return EDIT;

            default:
                return null;
        }
    }

    /**
     * Builds a new Vector of the four user banks U1 to U4 on each call. A caller may therefore
     * remove entries, as getMissingBanks in ProgramBanks does, without affecting later calls.
     */
    public static Vector getUserBanks()
    {
        Vector banks = new Vector();

        banks.add(U1);
        banks.add(U2);
        banks.add(U3);
        banks.add(U4);

        return banks;
    }

    // offset of the bank's first program, 128 programs per bank
    public static int getOffset(Bank bank)
    {
        // Each case is 128 times the bank's position: F1 at position 4 gives 4 × 128 = 512. EDIT
        // and ERROR have no slot range and give -1.
        switch (bank)
        {
            case U1:
                return 0;

            case U2:
                return 128;

            case U3:
                return 256;

            case U4:
                return 384;

            case F1:
                return 512;

            case F2:
                return 640;

            case F3:
                return 768;

            case F4:
                return 896;

            case A1:
                return 1024;

            case A2:
                return 1152;

            case A3:
                return 1280;

            case A4:
                return 1408;

            default:
                return -1;
        }
    }

    /**
     * Position among the twelve numbered banks, equal to getValue for those; unlike getValue, EDIT
     * gives -1 rather than 100.
     */
    public static int getIndex(Bank bank)
    {
        switch (bank)
        {
            case U1:
                return 0;

            case U2:
                return 1;

            case U3:
                return 2;

            case U4:
                return 3;

            case F1:
                return 4;

            case F2:
                return 5;

            case F3:
                return 6;

            case F4:
                return 7;

            case A1:
                return 8;

            case A2:
                return 9;

            case A3:
                return 10;

            case A4:
                return 11;

            default:
                return -1;
        }
    }
}
