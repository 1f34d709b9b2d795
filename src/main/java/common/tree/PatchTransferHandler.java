package common.tree;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import common.AppState;
import common.core.TreeView;
import common.patch.Patch;

/**
 * Clipboard and drag export for a tree view: the selection leaves as the Transferable the
 * subclass builds (the patch itself, or a ProgramTreeTransfer of all selected paths), and pasted
 * data lands on the selected node through the tree's drop code.
 */
public abstract class PatchTransferHandler extends TransferHandler {

    /** Parent of the dialogs a transfer opens. */
    protected final Component parent;

    /** The tree served. */
    protected final PatchTree tree;

    /** True while a drag from the tree is being started. */
    private boolean startingDrag;

    protected PatchTransferHandler(Component parent, TreeView view) {
        this.parent = parent;
        this.tree = (PatchTree) view;
    }

    /** The Transferable for the selection led by patch, or null when it cannot travel. */
    protected abstract Transferable createTransferable(Patch patch);

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        startingDrag = true;
        try {
            super.exportAsDrag(comp, e, action);
        } finally {
            startingDrag = false;
        }
    }

    /** Records what is dragged or copied, so the paste code finds it. */
    @Override
    protected Transferable createTransferable(JComponent c) {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return null;
        }
        Transferable t = createTransferable((Patch) path.getLastPathComponent());
        if (t != null) {
            if (startingDrag) {
                AppState.beginDrag(t);
            } else {
                AppState.setSource(t);
            }
        }
        return t;
    }

    /** A drag that ended without a drop leaves no drag state behind. */
    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        if (action == NONE && AppState.isDragging()) {
            AppState.clear();
        }
    }

    @Override
    public boolean canImport(TransferSupport support) {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return false;
        }
        return tree.isValidImport((Patch) path.getLastPathComponent(), support.getDataFlavors(), COPY);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        return tree.performDrop(support.getTransferable(), COPY, null);
    }
}
