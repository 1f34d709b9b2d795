package common.edit;

import app.bank.Bank;
import app.bank.ProgramBank;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;

/**
 * Moves the source patch into the slot of the target patch, or, for a ProgramTreeTransfer, its
 * items into the slots from the target's on. Each source slot gets an
 * initialised patch. The moved patches themselves go to the target slots, so references that
 * follow them by identity (play-list remapping) see where they went. Undo puts everything back.
 */
public class PatchMoveEdit extends MoveEdit {

    private final int start;

    private final Patch[] sources;

    private final Patch[] sourceContainers;

    private final int[] sourceIndices;

    private final Patch[] fresh;

    private final Patch[] replaced;

    /** The bank numbers of the moved and replaced banks, for undo. */
    private final Bank[] sourceBanks;

    private final Bank[] replacedBanks;

    public PatchMoveEdit(Patch source, Patch target) {
        owner = target.getParent();
        start = target.getIndex();
        int count = fitCount(source, owner, start);
        sources = new Patch[count];
        sourceContainers = new Patch[count];
        sourceIndices = new int[count];
        fresh = new Patch[count];
        replaced = new Patch[count];
        sourceBanks = new Bank[count];
        replacedBanks = new Bank[count];
        for (int n = 0; n < count; n++) {
            sources[n] = source instanceof ProgramTreeTransfer ? ((ProgramTreeTransfer) source).getItem(n) : source;
            sourceContainers[n] = sources[n].getParent();
            sourceIndices[n] = sources[n].getIndex();
            fresh[n] = initialised(sources[n]);
            replaced[n] = owner.getChild(start + n);
            sourceBanks[n] = bankOf(sources[n]);
            replacedBanks[n] = bankOf(replaced[n]);
        }
        targets = sources;
        description = "move " + source.getTypeName();
    }

    @Override
    public void redo() {
        // All source slots are emptied first, so a target range that overlaps the source range
        // keeps the moved patches.
        for (int n = 0; n < sources.length; n++) {
            put(sourceContainers[n], sourceIndices[n], fresh[n]);
        }
        for (int n = 0; n < sources.length; n++) {
            put(owner, start + n, sources[n]);
        }
    }

    @Override
    public void undo() {
        // A moved bank keeps its number so play-list remapping can match it, and later edits
        // renumber the banks; undo gives every bank back the number it had.
        for (int n = 0; n < sources.length; n++) {
            if (replacedBanks[n] != null) {
                ((ProgramBank) replaced[n]).setBank(replacedBanks[n]);
            }
            if (sourceBanks[n] != null) {
                ((ProgramBank) sources[n]).setBank(sourceBanks[n]);
            }
        }
        for (int n = sources.length - 1; n >= 0; n--) {
            put(owner, start + n, replaced[n]);
        }
        for (int n = sources.length - 1; n >= 0; n--) {
            put(sourceContainers[n], sourceIndices[n], sources[n]);
        }
    }

    private static Bank bankOf(Patch p) {
        return p instanceof ProgramBank ? ((ProgramBank) p).getBank() : null;
    }
}
