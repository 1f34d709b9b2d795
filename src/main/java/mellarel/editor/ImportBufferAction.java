/*
 * Tree counterpart of the table's edit-buffer import. It checks that exactly one node is selected
 * and allowed, then hands an ImportFromEditBuffer edit for it to submit from TreeAction.
 */
package mellaRel.editor;

import app.transfer.ImportFromEditBuffer;
import common.core.TreeAction;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Replaces the selected program by the synthesizer's edit buffer, as an undoable edit.
 */
final class ImportBufferAction extends TreeAction {
    private SynthTree tree;

    ImportBufferAction(SynthTree tree) {
        super(tree);
        this.tree = tree;
    }

    @Override
    protected final void perform(ProgramTreeTransfer e) {
        if (tree.getSelectionCount() != 1) {
            return;
        }
        // With a selection count of one, the selection path's last component is the chosen node,
        // which is cast to Patch.
        Patch patch = (Patch) tree.getSelectionPath().getLastPathComponent();
        if (!tree.canUseEditBuffer(patch, true)) {
            return;
        }
        submit(new ImportFromEditBuffer(tree.getParent(), patch));
    }
}
