/*
 * Tree action that renames the single selected node when canRedo allows it. It asks for the name
 * in an input dialog and submits a RenameEdit, a MoveEdit that swaps the old and new names.
 */
package mellaRel.editor;

import javax.swing.JOptionPane;

import common.core.TreeAction;
import common.edit.MoveEdit;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Asks for a new name for the selected program or layer and renames it as an undoable edit.
 */
final class RenameAction extends TreeAction {
    private SynthTree tree;

    RenameAction(SynthTree tree) {
        super(tree);
        this.tree = tree;
    }

    @Override
    protected final void perform(ProgramTreeTransfer e) {
        if (tree.getSelectionCount() != 1) {
            return;
        }
        Patch patch = (Patch) tree.getSelectionPath().getLastPathComponent();
        if (!tree.canRename(patch, true)) {
            return;
        }
        // The dialog starts with the current name and shows the patch's maximum name length in its
        // prompt.
        String name = (String) JOptionPane.showInputDialog(tree.editorView,
                "New name (up to " + patch.getMaxNameLength() + " characters)",
                "Rename " + patch.getTypeName(), JOptionPane.PLAIN_MESSAGE, null, null,
                patch.getName());
        // Cancel returns null, and an unchanged name creates no edit, so neither adds an undo
        // step.
        if (name == null || name.equals(patch.getName())) {
            return;
        }
        submit(new RenameEdit(patch, name));
    }

    /**
     * Gives a patch a new name; undo gives back the old one.
     */
    private static final class RenameEdit extends MoveEdit {
        private final String oldName;
        private final String newName;

        RenameEdit(Patch patch, String name) {
            owner = patch;
            targets = new Patch[] { patch };
            oldName = patch.getName();
            newName = name;
            description = "rename " + patch.getTypeName();
        }

        @Override
        public void redo() {
            // Unlike the table model's RenameEdit, this one has no canRedo guard; redo and undo
            // only set the name and call notifyOwner.
            owner.setName(newName);
            notifyOwner();
        }

        @Override
        public void undo() {
            owner.setName(oldName);
            notifyOwner();
        }
    }
}
