package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import app.playlist.PlayListSet;
import common.data.BankTableId;
import common.patch.Patch;

/**
 * Shows the view named by the "ViewNumber" property of the menu item. The set lists view shows
 * the set selected when it is chosen.
 */
final class ShowViewAction extends AbstractAction {
    private final PatchTable table;

    ShowViewAction(PatchTable table) {
        super("Show");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        BankTableId view = (BankTableId) ((JMenuItem) e.getSource()).getClientProperty("ViewNumber");
        PatchTableModel model = (PatchTableModel) table.getTableModel();
        if (view == BankTableId.SET_LISTS_TABLE && table.getSelectedRow() != -1) {
            Patch selected = table.getObjectAt(table.getSelectedRow());
            if (selected instanceof PlayListSet) {
                model.setSet(selected.getIndex());
            }
        }
        model.setMapping(view);
        model.fireTableStructureChanged();
    }
}
