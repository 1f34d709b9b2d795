package common;

import common.patch.Patch;

/**
 * A section of a document (program banks, play lists, global parameters).
 */
public abstract class PatchCollection extends Patch {
    public PatchCollection(Patch parent, int index) {
        super(parent, index);
    }

    /** 0 for program banks, 1 for play lists, 2 for global parameters: the order of sections. */
    public abstract int getCollectionType();

    public boolean isTransferable() {
        return true;
    }
}
