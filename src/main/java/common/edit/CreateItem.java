/*
 * Replaces the selected patches with initialised clones as one undoable edit. The constructor
 * flattens the selection, builds every clone and records each target's container and slot up
 * front, so redo and undo only write saved patches back through put.
 */
package common.edit;

import java.util.Vector;

import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Initialises the selected patches: each is replaced by an initialised copy; for a whole document
 * each section is. Undo puts the patches back.
 */
public class CreateItem extends MoveEdit {

    private final Patch[] fresh;

    private final Patch[] containers;

    private final int[] indices;

    public CreateItem(ProgramTreeTransfer selection) {
        Vector<Patch> list = new Vector<Patch>();
        for (int n = 0; n < selection.getCount(); n++) {
            Patch p = selection.getItem(n);
            // A patch with no parent has no container slot to be replaced in, so its children are
            // taken instead.
            if (p.getParent() == null) {
                for (int c = 0; c < p.getChildCount(); c++) {
                    list.add(p.getChild(c));
                }
            } else {
                list.add(p);
            }
        }
        targets = list.toArray(new Patch[list.size()]);
        fresh = new Patch[targets.length];
        containers = new Patch[targets.length];
        indices = new int[targets.length];
        for (int n = 0; n < targets.length; n++) {
            fresh[n] = initialised(targets[n]);
            containers[n] = targets[n].getParent();
            indices[n] = targets[n].getIndex();
        }
        description = "initialise " + (targets.length != 0 ? targets[0].getTypeName() : "");
    }

    @Override
    public void redo() {
        for (int n = 0; n < targets.length; n++) {
            put(containers[n], indices[n], fresh[n]);
        }
    }

    @Override
    public void undo() {
        // Undo runs in reverse of redo, so when two targets share a slot the first-recorded
        // original ends up back there.
        for (int n = targets.length - 1; n >= 0; n--) {
            put(containers[n], indices[n], targets[n]);
        }
    }
}
