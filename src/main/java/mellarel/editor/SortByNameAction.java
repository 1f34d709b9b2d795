/*
 * Runs a name sort from either a tree or a table, whichever constructor built it, as a single undo
 * record. actionPerformed takes the patch and the undo support from that view and applies a
 * MoveEdit at once. For a program bank it adds the follow-up edits from ProgramPaste to the same
 * record. It then posts the record and refreshes the enclosing window.
 */
package mellaRel.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEditSupport;

import app.bank.ProgramBank;
import app.paste.ProgramPaste;
import common.FileMenuOwner;
import common.edit.MoveEdit;
import common.patch.Patch;
import common.undo.UndoRecord;

/**
 * Sorts a program bank or play-list set by name as one undoable step: in the tree the selected
 * node, in the table the bank or set the view shows. Play-list entries follow sorted programs.
 */
final class SortByNameAction extends AbstractAction {
    /**
     * Only one of tree and table is set, by the constructor used; actionPerformed branches on
     * whether tree is null.
     */
    private SynthTree tree;
    private PatchTable table;

    SortByNameAction(SynthTree tree) {
        super("Sort by Name");
        this.tree = tree;
    }

    SortByNameAction(PatchTable table) {
        super("Sort by Name");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Component view;
        Patch obj;
        UndoableEditSupport undoSupport;
        if (tree != null) {
            // With nothing selected there is nothing to sort, and the cast below would fail on the
            // null path.
            if (tree.getSelectionPath() == null) {
                return;
            }
            view = tree;
            obj = (Patch) tree.getSelectionPath().getLastPathComponent();
            undoSupport = tree.undoSupport;
        } else {
            view = table;
            obj = ((PatchTableModel) table.getTableModel()).getParentObject();
            undoSupport = table.undoSupport;
        }
        if (obj == null) {
            return;
        }
        UndoRecord record = new UndoRecord("sort " + obj.getTypeName() + " by Name");
        // The edit is applied here with redo, so the record posted below already holds a change
        // that has been made.
        MoveEdit edit = new MoveEdit(obj, 0);
        edit.redo();
        record.addEdit(edit);
        if (obj instanceof ProgramBank) {
            // The range runs from the bank offset over its child count; an offset of 128 with 128
            // programs gives 128 to 256.
            int s = ((ProgramBank) obj).getBankOffset();
            ProgramPaste.sortPrograms((ProgramBank) obj, record, edit.getOrder(), obj.getChildren(),
                    0x600, s, s + obj.getChildCount());
        }
        record.end();
        undoSupport.postEdit(record);
        // Null when the view sits in no FileMenuOwner window; the refresh is then skipped.
        FileMenuOwner frame = (FileMenuOwner) SwingUtilities.getAncestorOfClass(FileMenuOwner.class,
                view);
        if (frame != null) {
            frame.refresh();
        }
    }
}
