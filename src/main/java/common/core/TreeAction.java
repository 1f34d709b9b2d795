package common.core;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;

import common.patch.Patch;
import common.tree.PatchTree;
import common.tree.ProgramTreeTransfer;
import common.undo.UndoRecord;

/**
 * An action of a tree's popup or keys. It runs perform() on the selected nodes, collects the edits
 * perform() submits in one record and posts that record as a single undoable step.
 */
public abstract class TreeAction extends AbstractAction {

    /** The tree whose selection the action works on. */
    protected final PatchTree tree;

    /** Names the posted edit; when null the record takes the name of its last edit. */
    protected final String mode;

    /** The record the edits of the running action are collected in. */
    protected UndoRecord record;

    protected TreeAction(PatchTree tree) {
        this(tree, null);
    }

    protected TreeAction(PatchTree tree, String mode) {
        this.tree = tree;
        this.mode = mode;
    }

    /** Does the action on the selection e. */
    protected abstract void perform(ProgramTreeTransfer e);

    /** Applies edit and adds it to the action's record. */
    protected final void submit(UndoableEdit edit) {
        edit.redo();
        record.addEdit(edit);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return;
        }
        tree.lastEvent = e;
        Patch lead = (Patch) paths[0].getLastPathComponent();
        record = new UndoRecord(mode);
        perform(new ProgramTreeTransfer(lead.getTypeName(), paths));
        record.end();
        if (record.isSignificant()) {
            tree.undoSupport.postEdit(record);
        }
        tree.editorView.refresh();
    }
}
