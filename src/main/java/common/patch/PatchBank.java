package common.patch;

/**
 * A bank: a node whose children are numbered slots of the same kind.
 */
public class PatchBank extends Patch {
    public PatchBank(Patch parent, int index) {
        super(parent, index);
    }

    /** Numbers the slots after they are created, and marks the new bank unmodified. */
    public void initialize() {
        updateIndices();
        clearModified();
    }

    public boolean isTransferable() {
        return true;
    }
}
