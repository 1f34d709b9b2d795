package common;

/**
 * The bank, program and table row last selected in a view.
 */
public final class SelectionState {
    private static int selectedBank;
    private static int selectedProgram;
    private static int lastRow;

    private SelectionState() {}

    public static int getSelectedBank() { return selectedBank; }

    public static int getSelectedProgram() { return selectedProgram; }

    public static int getLastRow() { return lastRow; }

    /** bank is a bank's MIDI code, program is 1-based. */
    public static void setSelection(int bank, int program) {
        selectedBank = bank;
        selectedProgram = program;
    }
}
