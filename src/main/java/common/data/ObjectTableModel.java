package common.data;

import javax.swing.table.AbstractTableModel;

import common.core.Device;
import common.patch.Patch;

/**
 * A table model whose rows are the patches of a document.
 */
public abstract class ObjectTableModel extends AbstractTableModel {

    /** The patch shown in row. */
    public abstract Patch getRowObject(int row);

    /** Shows document in place of the one shown so far. */
    public abstract void setDocument(Device document);
}
