/*
 * Replaces the one selected row's patch with the synthesizer's edit buffer. The import runs
 * immediately as a MoveEdit and is then posted to the table's undo support.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.transfer.ImportFromEditBuffer;
import common.edit.MoveEdit;
import common.patch.Patch;

/**
 * Replaces the selected program by the synthesizer's edit buffer, as an undoable edit.
 */
final class ImportFromEditBufferAction extends AbstractAction {
    private final PatchTable table;

    ImportFromEditBufferAction(PatchTable table) {
        super("Import from Prophet X Edit Buffer");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (table.getSelectedRowCount() != 1) {
            return;
        }
        Patch patch = table.getObjectAt(table.getSelectedRow());
        if (!table.canUseEditBuffer(patch, true)) {
            return;
        }
        MoveEdit edit = new ImportFromEditBuffer(table.getParent(), patch);
        // redo performs the import. Posting afterwards records the already applied change as one
        // undoable step, and the frame is refreshed only after that.
        edit.redo();
        table.undoSupport.postEdit(edit);
        table.owner.getFrame().refresh();
    }
}
