/*
 * Lists the views a document's table can show, and gives each the label its Show menu uses.
 */
package common.data;

/**
 * The views a document's table can show.
 */
public enum BankTableId {
    ALL_DATA_TABLE,
    PROGRAM_ALL_BANKS_TABLE,
    PROGRAM_BANK_U1_TABLE, PROGRAM_BANK_U2_TABLE, PROGRAM_BANK_U3_TABLE, PROGRAM_BANK_U4_TABLE,
    PROGRAM_BANK_F1_TABLE, PROGRAM_BANK_F2_TABLE, PROGRAM_BANK_F3_TABLE, PROGRAM_BANK_F4_TABLE,
    PROGRAM_BANK_A1_TABLE, PROGRAM_BANK_A2_TABLE, PROGRAM_BANK_A3_TABLE, PROGRAM_BANK_A4_TABLE,
    PROGRAM_BANK_EDIT_TABLE,
    PLAY_LIST_ALL_SETS_TABLE,
    SET_LISTS_TABLE;

    /** The name the Show menus give the view. */
    @Override
    public String toString() {
        switch (this) {
        case ALL_DATA_TABLE:
            return "All Data";
        case PROGRAM_ALL_BANKS_TABLE:
            return "All Banks";
        case PROGRAM_BANK_EDIT_TABLE:
            return "Edit Buffer";
        case PLAY_LIST_ALL_SETS_TABLE:
            return "Play List Sets";
        case SET_LISTS_TABLE:
            return "Set Lists";
        default:
            // Only the PROGRAM_BANK_xx_TABLE values reach here, and characters 13 and 14 of those
            // names are the bank code, so PROGRAM_BANK_U1_TABLE gives "Bank U1".
            return "Bank " + name().substring(13, 15);
        }
    }
}
