/*
 * Inserts an initialised item before each selected row of one container and keeps the container's
 * size. The new child list is computed up front, applied through a ChildrenEdit, and grouped in
 * one UndoRecord. For programs, ProgramPaste also receives the full program list from before and
 * after the change, which lets play-list entries follow. ChildrenEdit is also used by
 * DeleteAction, together with its deleted helper.
 */
package mellaRel.editor;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.undo.AbstractUndoableEdit;

import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.paste.ProgramPaste;
import common.core.Device;
import common.patch.Patch;
import common.undo.UndoRecord;

/**
 * Inserts an initialised program or play-list entry before each selected row; the last items of
 * the bank or list drop off, and play-list entries follow the moved programs.
 */
final class InsertAction extends AbstractAction {
    private final PatchTable table;

    InsertAction(PatchTable table) {
        super("Insert");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        // The container comes from the first selected row, so every selected row is assumed to
        // belong to that one container.
        Patch first = table.getObjectAt(rows[0]);
        Patch container = first.getContainer();
        Patch[] before = container.getChildren();
        Patch[] after = ChildrenEdit.inserted(before, rows);

        UndoRecord record = new UndoRecord("insert " + first.getTypeName());
        // The full program list has to be taken before redo changes the bank, because afterwards
        // only the new order can be read.
        Patch[] allBefore = first instanceof Program
                ? ((ProgramBanks) container.getContainer()).getAllPrograms() : null;
        ChildrenEdit edit = new ChildrenEdit(container, before, after, "insert " + first.getTypeName());
        edit.redo();
        record.addEdit(edit);
        if (first instanceof Program) {
            ProgramPaste.insertPrograms((ProgramBank) container, record, allBefore,
                    ((ProgramBanks) container.getContainer()).getAllPrograms());
        }
        record.end();
        table.undoSupport.postEdit(record);
        table.owner.getFrame().refresh();
    }

    /**
     * Gives a container a new list of children; undo gives back the old list.
     */
    static final class ChildrenEdit extends AbstractUndoableEdit {
        private final Patch container;
        private final Patch[] before;
        private final Patch[] after;
        private final String name;

        ChildrenEdit(Patch container, Patch[] before, Patch[] after, String name) {
            this.container = container;
            this.before = before;
            this.after = after;
            this.name = name;
        }

        /** before with an initialised copy put in at each of the sorted positions; the end drops off. */
        static Patch[] inserted(Patch[] before, int[] positions) {
            // Positions must be ascending indexes into before. Walking them from the end keeps
            // each earlier index valid while elements are inserted. Example: before [A,B,C,D] with
            // positions [1,3] gives [A,B,C,d,D], then [A,b,B,C,d,D], and setSize(4) trims it to
            // [A,b,B,C].
            Vector<Patch> list = new Vector<Patch>(Arrays.asList(before));
            for (int r = positions.length - 1; r >= 0; r--) {
                // Each blank is a reset clone of the item it goes in front of, so it has that
                // item's type.
                Patch blank = (Patch) before[positions[r]].clone();
                blank.reset();
                list.insertElementAt(blank, positions[r]);
            }
            list.setSize(before.length);
            return list.toArray(new Patch[before.length]);
        }

        /**
         * before without the sorted positions; with fill, initialised copies of first fill the end,
         * so the container keeps its size.
         */
        static Patch[] deleted(Patch[] before, int[] positions, Patch first, boolean fill) {
            // One pass over before with a second index r into positions skips the chosen indexes.
            // This relies on positions being strictly ascending.
            Vector<Patch> list = new Vector<Patch>();
            for (int n = 0, r = 0; n < before.length; n++) {
                if (r < positions.length && positions[r] == n) {
                    r++;
                } else {
                    list.add(before[n]);
                }
            }
            // Example: before [A,B,C,D], positions [1,2] and fill true give [A,D], then reset
            // clones of first pad the list to [A,D,a,a]. With fill false the result stays at
            // length 2.
            while (fill && list.size() < before.length) {
                Patch blank = (Patch) first.clone();
                blank.reset();
                list.add(blank);
            }
            return list.toArray(new Patch[list.size()]);
        }

        @Override
        public String getPresentationName() {
            return name;
        }

        @Override
        public void undo() {
            super.undo();
            set(before);
        }

        /**
         * A new AbstractUndoableEdit counts as done, so canRedo is false on the first call.
         * Skipping super.redo then avoids its CannotRedoException, while set(after) still applies
         * the change.
         */
        @Override
        public void redo() {
            if (canRedo()) {
                super.redo();
            }
            set(after);
        }

        /**
         * A Device container changes its children through its factory's remove and addPatch. Any
         * other container changes them directly and is then marked modified and refreshed.
         */
        private void set(Patch[] list) {
            Device document = container.getFactory();
            if (container instanceof Device) {
                Patch[] old = container.getChildren();
                for (int n = 0; n < old.length; n++) {
                    document.remove(old[n]);
                }
                for (int n = 0; n < list.length; n++) {
                    document.addPatch(list[n]);
                }
            } else {
                // Children are removed from the last index down, so the remaining indexes do not
                // shift.
                while (container.getChildCount() > 0) {
                    container.removeChild(container.getChildCount() - 1);
                }
                for (int n = 0; n < list.length; n++) {
                    container.addChild(list[n]);
                }
                container.setModified(true);
                container.refresh();
            }
            // The factory is told about the container in both branches, so attached models redraw.
            if (document != null) {
                document.firePatchChanged(container);
            }
        }
    }
}
