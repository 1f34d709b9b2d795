/*
 * Renders a patch table cell as the default label and sets its tool tip to the title of the row's
 * patch.
 */
package mellaRel.editor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import common.patch.Patch;

/**
 * Draws a cell of the patch table; the tool tip names the row's patch.
 */
final class PatchCellRenderer extends DefaultTableCellRenderer {
    private final PatchTable table;

    PatchCellRenderer(PatchTable table) {
        this.table = table;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable t, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
        // The view row is converted to a model row first, so the tool tip matches the right patch
        // when the table is sorted or filtered.
        Patch p = table.getTableModel().getRowObject(t.convertRowIndexToModel(row));
        // A row without a patch gets no tool tip instead of failing.
        setToolTipText(p == null ? null : p.getTitle());
        return this;
    }
}
