/*
 * Imports the selected rows' patches from synthesizer memory inside a BackgroundTask owned by the
 * frame. The read and the undo posting happen in runTask, and both refreshes wait for taskDone.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.transfer.ImportFromMemory;
import common.BackgroundTask;
import common.edit.MoveEdit;
import common.patch.Patch;
import mellaRel.MellaRel;

/**
 * Reads the patches of the selected rows from the synthesizer memory in the background, as an
 * undoable edit.
 */
final class ImportFromMemoryAction extends AbstractAction {
    private final PatchTable table;

    ImportFromMemoryAction(PatchTable table) {
        super("Import from Prophet X Memory");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The array is final so the anonymous task can still use it after actionPerformed returns.
        final Patch[] patches = table.getSelectedObjects();
        if (patches == null || patches.length == 0) {
            return;
        }
        BackgroundTask task = new BackgroundTask(table.owner.getFrame()) {
            @Override
            public void runTask() {
                // Building, applying and posting the edit all happen in the task body, so a slow
                // read does not hold up the action handler.
                MoveEdit edit = new ImportFromMemory(table.getParent(), MellaRel.getSynthesizer(),
                        patches);
                edit.redo();
                table.undoSupport.postEdit(edit);
            }

            @Override
            public void taskDone() {
                // Both the table owner and its frame are refreshed, since the import can change
                // rows as well as frame state.
                table.owner.refresh();
                table.owner.getFrame().refresh();
            }
        };
        task.launch();
    }
}
