package common.edit;

import common.core.Device;
import common.patch.Patch;

/**
 * Adds a child container to a container: a section to a document, or a bank to the program banks.
 * Undo takes it out again.
 */
public class ContainerAddEdit extends MoveEdit {

    /** The container taken into or out of owner. */
    protected Patch child;

    /** True when redo puts child into owner, false when redo takes it out. */
    protected boolean adding = true;

    public ContainerAddEdit(Patch container, Patch child) {
        owner = container;
        this.child = child;
        targets = new Patch[] { child };
        description = "add " + child.getTypeName();
    }

    @Override
    public void redo() {
        if (adding) {
            insert();
        } else {
            remove();
        }
    }

    @Override
    public void undo() {
        if (adding) {
            remove();
        } else {
            insert();
        }
    }

    private void insert() {
        if (owner instanceof Device) {
            ((Device) owner).addPatch(child);
        } else {
            owner.addChild(child);
        }
        changed();
    }

    private void remove() {
        if (owner instanceof Device) {
            ((Device) owner).remove(child);
        } else {
            int index = owner.getIndexOfChild(child);
            if (index >= 0) {
                owner.removeChild(index);
            }
            owner.setModified(true);
        }
        changed();
    }

    private void changed() {
        if (owner instanceof Device) {
            ((Device) owner).rebuild();
        } else {
            notifyOwner();
        }
    }
}
