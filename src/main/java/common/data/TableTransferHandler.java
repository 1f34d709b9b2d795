package common.data;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import common.AppState;
import common.core.TableView;

/**
 * Clipboard and drag export for a table view: the selected rows leave as the Transferable the
 * subclass builds, and pasted data lands on the selected row.
 */
public abstract class TableTransferHandler extends TransferHandler {

    /** Parent of the dialogs a transfer opens. */
    protected final Component parent;

    /** The table served. */
    protected final BaseTable table;

    protected TableTransferHandler(Component parent, TableView view) {
        this.parent = parent;
        this.table = (BaseTable) view;
    }

    /** The Transferable for the given selected rows, or null when they cannot travel. */
    protected abstract Transferable createTransferable(int[] rows);

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    /** True while a drag export is starting. */
    private boolean drag;

    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        drag = true;
        try {
            super.exportAsDrag(comp, e, action);
        } finally {
            drag = false;
        }
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return null;
        }
        Transferable t = createTransferable(rows);
        if (t != null) {
            if (drag) {
                table.setDragging(true);
                AppState.beginDrag(t);
            } else {
                AppState.setSource(t);
            }
        }
        return t;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        table.setDragging(false);
    }

    @Override
    public boolean canImport(TransferSupport support) {
        int row = table.getSelectedRow();
        DataFlavor[] flavors = support.getDataFlavors();
        for (int n = 0; n < flavors.length; n++) {
            if (table.importData(flavors[n], row, COPY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        table.dropAction = COPY;
        return table.importTransferable(support.getTransferable(), table.getSelectedRow());
    }
}
