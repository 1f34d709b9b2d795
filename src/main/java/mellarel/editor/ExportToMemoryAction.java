/*
 * Writes the patches of all selected rows to synthesizer memory through an ExportToMemory edit
 * built on the table's parent component.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.transfer.ExportToMemory;
import common.edit.MoveEdit;
import common.patch.Patch;
import mellaRel.MellaRel;

/**
 * Writes the patches of the selected rows to the synthesizer memory.
 */
final class ExportToMemoryAction extends AbstractAction {
    private final PatchTable table;

    ExportToMemoryAction(PatchTable table) {
        super("Export to Prophet X Memory");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Patch[] patches = table.getSelectedObjects();
        if (patches == null || patches.length == 0) {
            return;
        }
        // The edit is applied at once with redo and is never posted to the undo support, so the
        // export adds no undo step.
        MoveEdit edit = new ExportToMemory(table.getParent(), MellaRel.getSynthesizer(), patches);
        edit.redo();
    }
}
