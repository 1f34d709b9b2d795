/*
 * perform works on the lead node's container: it reads the selection, turns it into sorted
 * positions, and builds the children before and after. It then submits a ChildrenEdit. For
 * programs it hands the full program lists from before and after the edit to insertPrograms, which
 * adds its changes to the inherited record. positions is also used by TreeDeleteAction.
 */
package mellaRel.editor;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.tree.TreePath;

import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.paste.ProgramPaste;
import common.core.TreeAction;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Inserts an initialised item before each selected node of the lead node's container; the last
 * items of the container drop off, and play-list entries follow the moved programs.
 */
final class TreeInsertAction extends TreeAction {
    private SynthTree tree;

    TreeInsertAction(SynthTree tree) {
        super(tree);
        this.tree = tree;
    }

    @Override
    protected final void perform(ProgramTreeTransfer e) {
        TreePath[] paths = tree.getSelectionPaths();
        Patch first = (Patch) paths[0].getLastPathComponent();
        Patch container = first.getContainer();
        // Selected nodes from other containers are dropped here.
        int[] positions = TreeInsertAction.positions(paths, container);

        Patch[] before = container.getChildren();
        Patch[] after = InsertAction.ChildrenEdit.inserted(before, positions);

        // Taken before submit, because the edit changes the banks; the list read after submit
        // shows the new order.
        Patch[] allBefore = first instanceof Program
                ? ((ProgramBanks) container.getContainer()).getAllPrograms() : null;
        submit(new InsertAction.ChildrenEdit(container, before, after, "insert " + first.getTypeName()));
        if (first instanceof Program) {
            ProgramPaste.insertPrograms((ProgramBank) container, record, allBefore,
                    ((ProgramBanks) container.getContainer()).getAllPrograms());
        }
    }

    /** The sorted positions of the selected nodes that stand in container. */
    static int[] positions(TreePath[] paths, Patch container) {
        Vector<Integer> selected = new Vector<Integer>();
        for (int n = 0; n < paths.length; n++) {
            Patch p = (Patch) paths[n].getLastPathComponent();
            if (p.getContainer() == container) {
                selected.add(p.getIndex());
            }
        }
        int[] positions = new int[selected.size()];
        for (int n = 0; n < positions.length; n++) {
            positions[n] = selected.get(n);
        }
        // Selection order follows the clicks, so positions are sorted; nodes at 7, 2 and 5 give
        // [2, 5, 7].
        Arrays.sort(positions);
        return positions;
    }
}
