package editor.renumber;

import app.bank.Bank;
import app.bank.ProgramBanks;
import common.edit.MoveEdit;
import mellaRel.PatchFactory;

import java.util.Vector;

/**
 * Implements the renumber bank command.
 * Allows an undo to go back to un-renumbered situation.
 */
public final class RenumberBanks extends MoveEdit {

    /** factory for this bank */
    private PatchFactory primaryDelegate;
    private ProgramBanks banks;
    private Vector numbers;
    /** the numbers the banks had before redo, which undo puts back */
    private Vector previousNumbers;

    /** factory for the other bank, if one */
    private PatchFactory secondaryDelegate;
    private ProgramBanks secondaryBanks;
    private Vector secondaryNumbers;

    /**
     * Constructor, built before the paste: each position keeps the bank number it has now.
     * @param banks
     */
    public RenumberBanks(ProgramBanks banks) {
        presentationName = "Renumber Banks";
        // All later updates go through this factory, which is read once here.
        primaryDelegate = (PatchFactory)banks.getFactory();
        this.banks = banks;
        numbers = banks.getBanks();
    }

    /**
     * Constructor
     * @param sourceBanks
     * @param targetBanks
     */
    public RenumberBanks(ProgramBanks sourceBanks,
                         ProgramBanks targetBanks) {
        // The second set passed in becomes the primary one that redo renumbers; the source set
        // is kept only as the secondary.
        this(targetBanks);
        secondaryDelegate = (PatchFactory)sourceBanks.getFactory();
        secondaryBanks = sourceBanks;
        secondaryNumbers = sourceBanks.getBanks();
    }

	/** Renumber the banks */
    @Override
    public final void redo() {

        previousNumbers = banks.getBanks();
        // set each bank to the number its position had
        for (int i = 0; i < banks.size(); i++) {
            // Each bank takes the number its position had when the edit was built, so a pasted
            // bank keeps the number of the bank it replaced.
            banks.getBank(i).setBank((Bank) numbers.get(i));
        }

        // renumber
        primaryDelegate.update(banks);
    }

    /** Undo the effect of the last move */
    @Override
    public final void undo() {
        // set each bank back to the number it had before redo
        for (int i = 0; i < banks.size(); i++) {
            banks.getBank(i).setBank((Bank) previousNumbers.get(i));
        }
        // renumber
        primaryDelegate.update(banks);

        // Only the two-argument constructor sets a secondary delegate, so edits built from a
        // single set skip this block.
        if (secondaryDelegate != null) {
            // set each bank to the number its position had
            for (int i = 0; i < secondaryBanks.size(); i++) {
                secondaryBanks.getBank(i).setBank((Bank) secondaryNumbers.get(i));
            }
            // renumber
            secondaryDelegate.update(secondaryBanks);
        }
    }
}
