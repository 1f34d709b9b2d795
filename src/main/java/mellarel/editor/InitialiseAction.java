/*
 * Resets the patches of all selected rows to initial values. Each row gets its own PatchCopyEdit,
 * and all of them are grouped in one UndoRecord so a single undo restores every row.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.edit.MoveEdit;
import common.edit.PatchCopyEdit;
import common.patch.Patch;
import common.undo.UndoRecord;

/**
 * Initialises the patches of the selected table rows as one undoable step.
 */
final class InitialiseAction extends AbstractAction {
    private final PatchTable table;

    InitialiseAction(PatchTable table) {
        super("Initialise");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        // The record is named after the first row's type, even when the selection mixes types.
        UndoRecord record = new UndoRecord("initialise " + table.getObjectAt(rows[0]).getTypeName());
        for (int r = 0; r < rows.length; r++) {
            Patch target = table.getObjectAt(rows[r]);
            // Cloning before reset gives a blank patch of the same type as the target while
            // leaving the target untouched until the copy edit runs.
            Patch blank = (Patch) target.clone();
            blank.reset();
            MoveEdit edit = new PatchCopyEdit(blank, target);
            edit.redo();
            record.addEdit(edit);
        }
        // The record is ended before posting so it arrives at the undo support as one closed step.
        record.end();
        table.undoSupport.postEdit(record);
        table.owner.getFrame().refresh();
    }
}
