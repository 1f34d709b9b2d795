package common.edit;

import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Copies the source patch into the slot of the target patch, or, for a ProgramTreeTransfer, the
 * copies of its items into the slots from the target's on. The target gets a copy, so later changes to the
 * source do not reach it; undo puts the replaced patches back.
 */
public class PatchCopyEdit extends MoveEdit {

    private final int start;

    private final Patch[] copies;

    private final Patch[] replaced;

    public PatchCopyEdit(Patch source, Patch target) {
        owner = target.getParent();
        start = target.getIndex();
        int count = fitCount(source, owner, start);
        copies = new Patch[count];
        replaced = new Patch[count];
        for (int n = 0; n < count; n++) {
            Patch item = source instanceof ProgramTreeTransfer ? ((ProgramTreeTransfer) source).getCopy(n) : source;
            copies[n] = (Patch) item.clone();
            replaced[n] = owner.getChild(start + n);
        }
        targets = replaced;
        description = "copy " + source.getTypeName();
    }

    @Override
    public void redo() {
        for (int n = 0; n < copies.length; n++) {
            put(owner, start + n, copies[n]);
        }
    }

    @Override
    public void undo() {
        for (int n = copies.length - 1; n >= 0; n--) {
            put(owner, start + n, replaced[n]);
        }
    }
}
