/*
 * Table model with two columns, number and name. Its rows are the children of one parent patch,
 * which is chosen by the current BankTableId mapping and, for the set lists view, by a set index.
 * It registers with its PatchFactory for notices and sends every notice through changed().
 * changed() runs on the event thread and falls back to All Data when the shown parent no longer
 * exists. Only program names can be edited, and each rename is posted as an undoable RenameEdit.
 */
package mellaRel.editor;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import app.globals.GlobalParams;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import common.core.Device;
import common.data.BankTableId;
import common.data.ObjectTableModel;
import common.patch.Patch;
import common.patch.SynthModel;
import mellaRel.PatchFactory;

/**
 * Rows of the table view of a PatchFactory. The mapping names the view: the sections (All Data),
 * the program banks, the programs of one bank, the play-list sets or the lists of one set. The
 * model listens to the document and redraws on its notices; renaming in the Name column is
 * undoable.
 */
public final class PatchTableModel extends ObjectTableModel implements SynthModel {
    private static final String[] COLUMNS = { "Number", "Name" };

    private PatchFactory factory;

    private final UndoableEditSupport undoSupport;

    /**
     * All Data is the default view and also the fallback whenever the mapped parent disappears.
     */
    private BankTableId mapping = BankTableId.ALL_DATA_TABLE;

    /** The play-list set the set lists view shows. */
    private int set;

    /**
     * The model registers with the factory at construction so its notices reach it from the start.
     */
    PatchTableModel(PatchFactory factory, UndoableEditSupport undo) {
        this.factory = factory;
        undoSupport = undo;
        factory.addModel(this);
    }

    public final BankTableId getMapping() {
        return mapping;
    }

    public final void setMapping(BankTableId mapping) {
        this.mapping = mapping;
    }

    /** Chooses the set shown by the set lists view. */
    final void setSet(int set) {
        this.set = set;
    }

    /**
     * Registration moves from the old factory to the new one. If the current view has no parent in
     * the new document, the model resets to All Data.
     */
    @Override
    public final void setDocument(Device document) {
        factory.removeModel(this);
        factory = (PatchFactory) document;
        factory.addModel(this);
        if (getParentObject() == null) {
            mapping = BankTableId.ALL_DATA_TABLE;
        }
    }

    /** The patch whose children are the rows of the current view, or null when it is gone. */
    final Patch getParentObject() {
        switch (mapping) {
        case ALL_DATA_TABLE:
            return factory;
        case PROGRAM_ALL_BANKS_TABLE:
            return factory.getProgramBanks();
        case PLAY_LIST_ALL_SETS_TABLE:
            return factory.getPlayLists();
        case SET_LISTS_TABLE:
            // The set index is checked against the current number of sets, so a removed set gives
            // null instead of an out-of-range child.
            return factory.hasPlayLists() && set < factory.getPlayLists().getChildCount()
                    ? factory.getPlayLists().getSet(set) : null;
        default:
            // Every other mapping names a single bank, which is shown only if the factory has it.
            Bank bank = Bank.fromTable(mapping);
            return factory.hasBank(bank) ? factory.getBank(bank) : null;
        }
    }

    /** The views offered in the Show menus: All Data, the program views, the play-list views. */
    final BankTableId[][] getViewMappings() {
        Vector<BankTableId[]> groups = new Vector<BankTableId[]>();
        groups.add(new BankTableId[] { BankTableId.ALL_DATA_TABLE });
        if (factory.hasProgramBanks()) {
            Vector<BankTableId> views = new Vector<BankTableId>();
            views.add(BankTableId.PROGRAM_ALL_BANKS_TABLE);
            for (int n = 0; n < factory.getProgramBanks().getChildCount(); n++) {
                BankTableId id = Bank.getTable(factory.getBankAt(n).getBank());
                // Banks without a matching table id are left out of the menu.
                if (id != null) {
                    views.add(id);
                }
            }
            groups.add(views.toArray(new BankTableId[views.size()]));
        }
        if (factory.hasPlayLists()) {
            groups.add(new BankTableId[] { BankTableId.PLAY_LIST_ALL_SETS_TABLE,
                    BankTableId.SET_LISTS_TABLE });
        }
        return groups.toArray(new BankTableId[groups.size()][]);
    }

    /**
     * The groups are rebuilt on each call, so the counts always match the document's current
     * contents.
     */
    final int getViewGroupCount() {
        return getViewMappings().length;
    }

    final int getViewCount(int group) {
        return getViewMappings()[group].length;
    }

    /**
     * Callers must stay below getRowCount, which is 0 when the parent is gone.
     */
    @Override
    public final Patch getRowObject(int row) {
        return getParentObject().getChild(row);
    }

    public final int getRowCount() {
        Patch p = getParentObject();
        return p == null ? 0 : p.getChildCount();
    }

    public final int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public final String getColumnName(int column) {
        return COLUMNS[column];
    }

    public final Object getValueAt(int row, int column) {
        Patch p = getRowObject(row);
        // Column 0 shows each type's own number string, or the 1-based row position for other
        // rows.
        if (column == 0) {
            if (p instanceof Program) {
                return ((Program) p).getNumberString();
            } else if (p instanceof ProgramBank) {
                return ((ProgramBank) p).getBank().toString();
            } else if (p instanceof PlayListSet) {
                return ((PlayListSet) p).getNumberString();
            } else if (p instanceof PlayListSetList) {
                return ((PlayListSetList) p).getNumberString();
            }
            return String.valueOf(row + 1);
        }
        // A program shows its name even when it is empty. Other rows fall back to the GlobalParams
        // type name or to toString when they have no name.
        if (p instanceof Program || p.getName().length() != 0) {
            return p.getName();
        }
        return p instanceof GlobalParams ? p.getTypeName() : p.toString();
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return column == 1 && getRowObject(row) instanceof Program;
    }

    @Override
    public final void setValueAt(Object value, int row, int column) {
        Patch p = getRowObject(row);
        String name = String.valueOf(value);
        // Saving the same name creates no edit, so no empty undo step is posted.
        if (name.equals(p.getName())) {
            return;
        }
        RenameEdit edit = new RenameEdit(p, name);
        edit.redo();
        undoSupport.postEdit(edit);
    }

    // notices from the document

    private void changed() {
        // Notices can come from background tasks. Those calls are re-queued to the event dispatch
        // thread before any table events fire.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    changed();
                }
            });
            return;
        }
        if (getParentObject() == null) {
            // When the view's parent is gone, the column layout may change with the view, so a
            // structure change is fired instead of a data change.
            mapping = BankTableId.ALL_DATA_TABLE;
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    /**
     * The patch, replacement and transfer notices all just refresh the current view.
     */
    public final void firePatchChanged(Patch patch) {
        changed();
    }

    public final void firePatchReplaced(Patch oldPatch, Patch newPatch) {
        changed();
    }

    public final void fireTransfer(Patch[] patches) {
        changed();
    }

    /** Renames a patch; undo gives back the old name. */
    private static final class RenameEdit extends AbstractUndoableEdit {
        private final Patch patch;
        private final String oldName;
        private final String newName;

        RenameEdit(Patch patch, String newName) {
            this.patch = patch;
            // The old name is captured when the edit is built, before redo changes it.
            this.oldName = patch.getName();
            this.newName = newName;
        }

        @Override
        public String getPresentationName() {
            return "rename " + patch.getTypeName();
        }

        @Override
        public void undo() {
            super.undo();
            set(oldName);
        }

        @Override
        public void redo() {
            // A new edit already counts as done, so the canRedo check lets the first apply skip
            // super.redo and avoid CannotRedoException.
            if (canRedo()) {
                super.redo();
            }
            set(newName);
        }

        private void set(String name) {
            patch.setName(name);
            if (patch.getFactory() != null) {
                patch.getFactory().firePatchChanged(patch);
            }
        }
    }
}
