/*
 * A background task that drops a Transferable onto one row of the patch table. runTask reads the
 * row's patch, the table's factory and its current drop action, then passes them with the table's
 * undo support to the paste routine for that patch's type. taskDone clears the shared AppState and
 * refreshes the frame and the table owner. The target row is fixed when the task is built.
 */
package mellaRel.editor;

import java.awt.Component;
import java.awt.datatransfer.Transferable;

import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.paste.PasteAction;
import app.paste.ProgramPaste;
import app.paste.GlobalParamsPasteSupport;
import app.paste.TreePasteSupport;
import app.playlist.PlayListSet;
import app.playlist.PlayLists;
import common.AppState;
import common.BackgroundTask;
import common.patch.Patch;
import mellaRel.PatchFactory;

/**
 * Lands a drop or paste on a row of the patch table; the paste routine is chosen by the type of
 * the row's patch.
 */
final class ImportTask extends BackgroundTask {
    private final PatchTable table;
    private final int row;
    /**
     * The dropped or pasted data; it is only read, inside runTask.
     */
    private final Transferable transfer;

    ImportTask(PatchTable table, Component frame, int row, Transferable transfer) {
        super(frame);
        this.table = table;
        this.row = row;
        this.transfer = transfer;
    }

    @Override
    public final void runTask() {
        // -1 is Swing's value for "no row", so a drop that missed every row pastes nothing.
        if (row == -1) {
            return;
        }
        Patch target = table.getObjectAt(row);
        PatchFactory synth = table.factory;
        // The drop action is read from the table when the task runs, not when it was created.
        int action = table.dropAction;

        // The checks run in order and the first matching type wins. A target of none of these
        // types leaves the chain without pasting anything.
        if (target instanceof PatchFactory) {
            // A row holding the whole document takes the generic transferable paste with no
            // specific target.
            PasteAction.pasteTransferable(synth, action, transfer, table.undoSupport);
        } else if (target instanceof ProgramBanks) {
            ProgramPaste.pasteProgramBank(synth, action, transfer, (ProgramBanks) target,
                    table.undoSupport);
        } else if (target instanceof ProgramBank) {
            ProgramPaste.pasteBank(synth, action, transfer, (ProgramBank) target, table.undoSupport);
        } else if (target instanceof Program) {
            ProgramPaste.pasteProgram(synth, action, transfer, (Program) target, table.undoSupport);
        } else if (target instanceof PlayLists) {
            TreePasteSupport.pastePlayLists(synth, action, transfer, (PlayLists) target,
                    table.undoSupport);
        } else if (target instanceof PlayListSet) {
            TreePasteSupport.pastePlayListSet(synth, action, transfer, (PlayListSet) target,
                    table.undoSupport);
        } else if (target instanceof GlobalParams) {
            GlobalParamsPasteSupport.pasteGlobalParams(synth, action, transfer,
                    (GlobalParams) target, table.undoSupport);
        }
    }

    @Override
    public final void taskDone() {
        // Shared app state is cleared before the views redraw, so they do not show stale state
        // from the paste.
        AppState.clear();
        table.owner.getFrame().refresh();
        table.owner.refresh();
    }
}
