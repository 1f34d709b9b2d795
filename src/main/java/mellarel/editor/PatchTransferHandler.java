/*
 * Builds the Transferable for exporting table rows by clipboard or drag. A single row is exported
 * as its own patch, which serves as the Transferable. Several rows become a program, bank or
 * play-list-set transfer over the first row's container.
 */
package mellaRel.editor;

import java.awt.Component;
import java.awt.datatransfer.Transferable;

import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.clipboard.PlayListSetTransfer;
import app.clipboard.ProgramBankTransfer;
import app.clipboard.ProgramTransfer;
import app.playlist.PlayListSet;
import app.playlist.PlayLists;
import common.core.TableView;
import common.data.TableTransferHandler;
import common.patch.Patch;

/**
 * Clipboard and drag export of the patch table: one row leaves as its patch, several programs,
 * banks or play-list sets as the matching selection transfer.
 */
final class PatchTransferHandler extends TableTransferHandler {
    private final PatchTable patchTable;

    PatchTransferHandler(PatchTable table, Component parent, TableView view) {
        super(parent, view);
        this.patchTable = table;
    }

    @Override
    protected final Transferable createTransferable(int[] rows) {
        // rows must be non-empty; the first row decides the type and the container for the whole
        // selection.
        Patch first = patchTable.getObjectAt(rows[0]);
        if (rows.length == 1) {
            // One row is exported as the patch itself, with no wrapper.
            return first;
        }
        if (first instanceof Program) {
            return new ProgramTransfer((ProgramBank) first.getContainer(), rows);
        }
        if (first instanceof ProgramBank) {
            return new ProgramBankTransfer((ProgramBanks) first.getContainer(), rows);
        }
        if (first instanceof PlayListSet) {
            return new PlayListSetTransfer((PlayLists) first.getContainer(), rows);
        }
        // A multi-row selection of any other type gives null, so there is nothing to transfer.
        return null;
    }
}
