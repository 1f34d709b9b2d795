package common.patch;

/**
 * A node that holds whole sections: the top of a document.
 */
public class PatchLibrary extends Patch {
    public PatchLibrary(Patch parent, int index) {
        super(parent, index);
    }
}
