package mellaRel.editor;

import javax.swing.tree.TreePath;

import app.bank.Multi;
import app.bank.Program;
import app.bank.ProgramBank;
import app.paste.ProgramPaste;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import common.core.TreeAction;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Deletes the selected nodes of the lead node's container. Programs, layers and play-list items
 * close up and initialised items fill the end of their container; banks and sections leave it.
 * Play-list entries follow deleted programs.
 */
final class TreeDeleteAction extends TreeAction {
    private SynthTree tree;

    TreeDeleteAction(SynthTree tree) {
        super(tree);
        this.tree = tree;
    }

    TreeDeleteAction(SynthTree tree, String mode) {
        super(tree, mode);
        this.tree = tree;
    }

    @Override
    protected final void perform(ProgramTreeTransfer e) {
        TreePath[] paths = tree.getSelectionPaths();
        Patch first = (Patch) paths[0].getLastPathComponent();
        if (!tree.canDelete(first, true)) {
            return;
        }
        Patch container = first.getContainer();
        int[] positions = TreeInsertAction.positions(paths, container);

        Patch[] before = container.getChildren();
        // Items of fixed-size containers keep the size of their container.
        Patch[] after = InsertAction.ChildrenEdit.deleted(before, positions, first,
                first instanceof Program || first instanceof Multi || first instanceof PlayListSet
                || first instanceof PlayListSetList || first instanceof PlayListProgram);

        tree.clearSelection();
        submit(new InsertAction.ChildrenEdit(container, before, after, "delete " + first.getTypeName()));
        if (first instanceof Program) {
            ProgramPaste.deleteProgram((ProgramBank) container, record, positions);
        }
    }
}
