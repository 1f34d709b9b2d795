/*
 * Moves one program bank to a new bank number, using two menu-item client properties. The
 * RenumberProgram edit and the play-list follow-up from ProgramPaste are grouped in one UndoRecord
 * and posted to the table's undo support.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.paste.ProgramPaste;
import common.edit.MoveEdit;
import common.undo.UndoRecord;
import editor.renumber.RenumberProgram;

/**
 * Renumbers the bank held in the menu item's "Bank" property to the bank given by "Bank Number";
 * play-list entries follow.
 */
final class RenumberAction extends AbstractAction {
    private final PatchTable table;

    RenumberAction(PatchTable table) {
        super("Renumber");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JMenuItem carrying "Bank" and "Bank Number" client
        // properties.
        JMenuItem source = (JMenuItem) e.getSource();
        Object bank = source.getClientProperty("Bank");
        // The instanceof check also rejects a missing property, since null is not a ProgramBank.
        if (!(bank instanceof ProgramBank)) {
            return;
        }
        ProgramBank sourceBank = (ProgramBank) bank;
        Bank newBank = (Bank) source.getClientProperty("Bank Number");
        // The old bank number is read before redo renumbers the bank, so play-list entries can be
        // moved from the old number to the new one.
        Bank oldBank = sourceBank.getBank();

        UndoRecord record = new UndoRecord("renumber " + sourceBank.getTypeName());
        MoveEdit edit = new RenumberProgram(sourceBank, newBank);
        edit.redo();
        record.addEdit(edit);
        // This runs after the bank has been renumbered and adds its play-list changes to the same
        // record, so one undo reverts both.
        ProgramPaste.renumberProgram(sourceBank, record, oldBank, newBank);
        record.end();
        table.undoSupport.postEdit(record);
        table.owner.getFrame().refresh();
    }
}
