package editor.renumber;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import common.edit.MoveEdit;

/**
 * Undoable change of the bank a program bank is assigned to
 */
public final class RenumberProgram extends MoveEdit {

    /** the program bank being renumbered */
    private ProgramBank target;

    /** the bank to return to */
    private Bank originalBank;

    /** the bank to move to */
    private Bank newBank;

    //constructor
    public RenumberProgram(ProgramBank target, Bank bank) {
        // The bank to return to is captured here, so the edit must be built before the program
        // bank's bank is changed.
        this.target = target;
        newBank = bank;
        originalBank = target.getBank();
        presentationName = "renumber " + target.getLabel();
    }

	/** REDO */
    @Override
    public final void redo() {
        target.setBank(newBank);
        ProgramBanks banks = (ProgramBanks)target.getParent();
        // Sorting after the bank change keeps the parent's order in step with the bank numbers
        // before the factory is told to update.
        banks.sortBanks();
        target.getFactory().update(banks);
    }

	/** Undo */
    @Override
    public final void undo() {
        target.setBank(originalBank);
        ProgramBanks banks = (ProgramBanks)target.getParent();
        banks.sortBanks();
        target.getFactory().update(banks);
    }
}
