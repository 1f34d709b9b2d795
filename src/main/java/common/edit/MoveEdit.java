package common.edit;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.undo.AbstractUndoableEdit;

import common.core.Device;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * An undoable change to a document: the base of every edit. Subclasses set targets, owner and
 * description and do their work in redo and undo. Built as new MoveEdit(container, column) it
 * sorts the container's children by name: redo sorts, undo restores the order it had before.
 */
public class MoveEdit extends AbstractUndoableEdit {

    /** The patches the edit works on. */
    protected Patch[] targets;

    /** The node the views are told about by notifyOwner. */
    protected Patch owner;

    /** What the edit does, shown in the Undo and Redo menu items. */
    protected String description;

    /** Shown instead of description when set. */
    protected String presentationName;

    /** The children of owner before the sort. */
    private Patch[] order;

    public MoveEdit() {
    }

    /** column is the sort key; 0, the name, is the only one. */
    public MoveEdit(Patch container, int column) {
        owner = container;
        order = container.getChildren();
        targets = order;
        description = "sort " + container.getTypeName() + " by Name";
    }

    /** The order of the children before the sort. */
    public final Patch[] getOrder() {
        return order;
    }

    /** Tells the document of owner that owner and all below it have changed. */
    protected void notifyOwner() {
        Device device = owner.getFactory();
        if (device != null) {
            device.update(owner);
        }
    }

    /** Puts p into slot index of container, and tells the document which patch it replaced. */
    protected static void put(Patch container, int index, Patch p) {
        Patch old = container.getChild(index);
        if (container instanceof Device) {
            ((Device) container).setPatch(p, 0);
        } else {
            container.putPatch(p, index);
        }
        Device device = container.getFactory();
        if (device != null) {
            device.firePatchReplaced(old, p);
        }
    }

    /** How many items of source (one, or a transfer's count) fit into owner from slot start on. */
    protected static int fitCount(Patch source, Patch owner, int start) {
        int count = source instanceof ProgramTreeTransfer ? ((ProgramTreeTransfer) source).getCount() : 1;
        // Items that would fall past the end of the container are left out.
        return Math.min(count, owner.getChildCount() - start);
    }

    /** A copy of p with its data initialised. */
    protected static Patch initialised(Patch p) {
        Patch fresh = (Patch) p.clone();
        fresh.reset();
        return fresh;
    }

    @Override
    public String getPresentationName() {
        if (presentationName != null) {
            return presentationName;
        }
        return description != null ? description : "";
    }

    // Subclasses do not call super in undo and redo, so the edit stays ready both ways.
    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public void redo() {
        if (order == null) {
            return;
        }
        Patch[] sorted = order.clone();
        Arrays.sort(sorted, new Comparator<Patch>() {
            public int compare(Patch a, Patch b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (int n = 0; n < sorted.length; n++) {
            owner.putPatch(sorted[n], n);
        }
        notifyOwner();
    }

    @Override
    public void undo() {
        if (order == null) {
            return;
        }
        for (int n = 0; n < order.length; n++) {
            owner.putPatch(order[n], n);
        }
        notifyOwner();
    }
}
