package common.core;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import common.patch.Patch;
import common.tree.PatchTransferHandler;

/**
 * Transfer handler of a document tree: it takes only the flavors the subclass lists, and after a
 * Cut hands the cut selection to the subclass (removeCut) to be removed.
 */
public abstract class TreeDragHandler extends PatchTransferHandler {

    /** The lead node of the selection being cut, while a Cut is under way. */
    private Patch cutPatch;

    protected TreeDragHandler(Component parent, TreeView view) {
        super(parent, view);
    }

    /** True when data of flavor may be taken by this tree. */
    protected abstract boolean canImportFlavor(DataFlavor flavor);

    /** Removes the selection led by patch after it was cut; mode names the edit. */
    protected abstract void removeCut(Patch patch, String mode);

    @Override
    public boolean canImport(TransferSupport support) {
        DataFlavor[] flavors = support.getDataFlavors();
        for (int n = 0; n < flavors.length; n++) {
            if (canImportFlavor(flavors[n])) {
                return super.canImport(support);
            }
        }
        return false;
    }

    @Override
    public void exportToClipboard(JComponent c, Clipboard clipboard, int action) {
        TreePath path = tree.getSelectionPath();
        cutPatch = (action == MOVE && path != null) ? (Patch) path.getLastPathComponent() : null;
        try {
            super.exportToClipboard(c, clipboard, action);
        } finally {
            cutPatch = null;
        }
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        super.exportDone(source, data, action);
        if (action == MOVE && cutPatch != null && data != null) {
            removeCut(cutPatch, "cut");
        }
    }
}
