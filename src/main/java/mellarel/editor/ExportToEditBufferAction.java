/*
 * Sends the patch of the one selected table row to the synthesizer's edit buffer through the
 * owning table. It then refreshes the frame.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.patch.Patch;

/**
 * Sends the selected program to the synthesizer's edit buffer.
 */
final class ExportToEditBufferAction extends AbstractAction {
    private final PatchTable table;

    ExportToEditBufferAction(PatchTable table) {
        super("Export to Prophet X Edit Buffer");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The edit buffer holds one patch, so with no selection or a multi-row selection the
        // action does nothing.
        if (table.getSelectedRowCount() != 1) {
            return;
        }
        Patch patch = table.getObjectAt(table.getSelectedRow());
        // The table decides whether this patch may use the edit buffer; when it refuses, nothing
        // is sent.
        if (!table.canUseEditBuffer(patch, true)) {
            return;
        }
        table.exportToEditBuffer(patch);
        table.owner.getFrame().refresh();
    }
}
