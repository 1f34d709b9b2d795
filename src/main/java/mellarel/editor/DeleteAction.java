package mellaRel.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.bank.Program;
import app.bank.ProgramBank;
import app.paste.ProgramPaste;
import app.playlist.PlayListSet;
import common.patch.Patch;
import common.undo.UndoRecord;

/**
 * Deletes the selected rows. Programs and play-list sets close up and initialised items fill the
 * end of their bank or list; banks and sections leave their container. Play-list entries follow.
 */
final class DeleteAction extends AbstractAction {
    private final PatchTable table;

    DeleteAction(PatchTable table) {
        super("Delete");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        Patch first = table.getObjectAt(rows[0]);
        if (!table.canDelete(first, true)) {
            return;
        }
        Patch container = first.getContainer();
        Patch[] before = container.getChildren();
        // Programs and sets keep the size of their bank or list.
        Patch[] after = InsertAction.ChildrenEdit.deleted(before, rows, first,
                first instanceof Program || first instanceof PlayListSet);

        UndoRecord record = new UndoRecord("delete " + first.getTypeName());
        InsertAction.ChildrenEdit edit = new InsertAction.ChildrenEdit(container, before, after,
                "delete " + first.getTypeName());
        edit.redo();
        record.addEdit(edit);
        if (first instanceof Program) {
            ProgramPaste.deleteProgram((ProgramBank) container, record, rows.clone());
        }
        record.end();
        table.clearSelection();
        table.undoSupport.postEdit(record);
        table.owner.getFrame().refresh();
    }
}
