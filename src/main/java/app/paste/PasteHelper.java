package app.paste;

import common.AppState;
import common.edit.MoveEdit;
import common.edit.PatchCopyEdit;
import common.edit.PatchMoveEdit;
import common.undo.UndoRecord;
import common.patch.Patch;
import common.tree.ProgramTreeTransfer;
import mellaRel.PatchFactory;

import javax.swing.TransferHandler;

import static javax.swing.TransferHandler.MOVE;

public class PasteHelper {

    /**
     * Creates a fixed 10 x 4 x 4 boolean grid with every cell set to the given value. The size arguments are not used.
     */
    public static boolean[][][] createBooleanGrid(final int size1, final int size2, final int size3, boolean initialValue) {
        // The size arguments are ignored, so callers always get 10 x 4 x 4 cells whatever they
        // pass.
        final boolean[][][] grid = new boolean[10][4][4];
        for (int set = 0; set < 10; set++) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    grid[set][row][col] = initialValue;
                }
            }
        }
        return grid;
    }

    /**
     * Creates an index array of the given size with every element set to -1.
     */
    protected static int[] newUnsetIndexArray(int size) {
        int[] array = new int[size];
        for (int c = 0; c < size; c++) {
            array[c] = -1;
        }
        return array;
    }

    /**
     * Maps each "from" index to the index in toPatch holding the same object (identity, not
     * equals). The inner loop runs to fromPatch.length, so toPatch must be at least that long. An
     * index with no match, an empty slot, or a program number past fromPatch (1536 in all) keeps
     * -1 (no target).
     */
    protected static int[] mapIndices(Patch[] fromPatch, Patch[] toPatch) {
        int[] mapTo = newUnsetIndexArray(1536); // converts "from" indices to "to" indices
        for (int i = 0; i < fromPatch.length; i++) {
            for (int j = 0; j < fromPatch.length; j++) {
                if (fromPatch[i] != null && fromPatch[i] == toPatch[j]) {
                    mapTo[i] = j;
                }
            }
        }
        return mapTo;
    }

    /**
     * Within one bank of the same factory, a target inside the copied range is refused. A MOVE
     * elsewhere in that bank returns true without the capacity check. Any other operation is
     * refused when a target before the range would overlap it. Example: range 5..7 with count 3
     * and target 3 gives 3 + 3 > 5, so it is refused.
     */
    protected static boolean canPaste(PatchFactory toDocument, ProgramTreeTransfer transfer, Patch target, int capacity, int operation) {
        if (AppState.isSameFactory(toDocument) && transfer.getItem(0).getBankIndex() == target.getBankIndex()) {
            if (target.getNumber() >= transfer.getFirstIndex() && target.getNumber() <= transfer.getLastIndex()) {
                return false;
            } else if (operation != TransferHandler.MOVE) {
                if (!(target.getNumber() >= transfer.getFirstIndex()) && target.getNumber() + transfer.getCount() > transfer.getFirstIndex()) {
                    return false;
                }
            } else {
                return true;
            }
        }
        if (target.getNumber() + transfer.getCount() > capacity) {
            return false;
        }
        return true;
    }

    protected static void applyMoveEdit(int operation, Patch sourceItem, Patch targetItem, UndoRecord undo) {
        // The edit is applied before it is recorded, so the undo record only ever holds edits
        // already done.
        final MoveEdit operationEdit = (operation == MOVE ? new PatchMoveEdit(sourceItem, targetItem) : new PatchCopyEdit(sourceItem, targetItem));
        operationEdit.redo();
        undo.addEdit(operationEdit);
    }

    protected static void applyInsertEdit(int operation, ProgramTreeTransfer sourceTransfer, Patch targetItem, UndoRecord undo) {
        final MoveEdit operationEdit = (operation == MOVE ? new PatchMoveEdit(sourceTransfer, targetItem) : new PatchCopyEdit(sourceTransfer, targetItem));
        operationEdit.redo();
        undo.addEdit(operationEdit);
    }

    protected static String describeOperation(int operation) {
        // Outside a move operation the text is always "paste ", whatever operation says.
        return (AppState.isMoveOperation() ? (operation == MOVE ? "move " : "copy ") : "paste ");
    }

    /**
     * Finds the first item with the given name that starts a run of contiguousCount items with that name.
     *
     * @return the first item of the run, or null if no such run is found.
     */
    protected static Patch findByName(Patch[] rootItems, int contiguousCount, int index, String name) {
        if (contiguousCount > rootItems.length) {
            return null;
        }
        int start = 0;
        boolean searching = true;
        Patch patchItem = null;
        // Each pass finds the first name match at or after start, then checks contiguousCount
        // slots from it. On a shortfall, start moves one past that match. Example: count 2 with
        // matches at 1, 4 and 5 checks 1..2, fails, then returns the item at 4.
        while (searching) {
            boolean found = false;
            for (int c = start; c < rootItems.length; c++) {
                Patch pasteSlotItem = rootItems[c];
                if (pasteSlotItem != null) {
                    if (pasteSlotItem.getName().equals(name)) {
                        patchItem = pasteSlotItem;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                searching = false;
                patchItem = null;
            } else {
                int foundIndex = -1;
                // The identity scan recovers the index of the match so the run check can start
                // there.
                for (int c = 0; c < rootItems.length; c++) {
                    if (rootItems[c] == patchItem) {
                        foundIndex = c;
                        break;
                    }
                }
                start = foundIndex;
                int countMatch = 0;
                // A run cut short by the array end counts fewer than contiguousCount, so the
                // search moves on.
                for (int c = 0; c < contiguousCount && start + c < rootItems.length; c++) {
                    Patch pasteSlotItem2;
                    if ((pasteSlotItem2 = rootItems[start + c]) != null) {
                        if (pasteSlotItem2.getName().equals(name)) {
                            countMatch += 1;
                        }
                    }
                }
                if (countMatch == contiguousCount) {
                    searching = false;
                } else {
                    start += 1;
                }
            }
        }
        return patchItem;
    }
}
