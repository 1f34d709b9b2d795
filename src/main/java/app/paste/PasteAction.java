/*
 * Applies a clipboard or drag transfer to a target PatchFactory as undoable edits.
 * pasteTransferable picks a branch by data flavor; each branch first adds any missing container
 * with a ContainerAddEdit, running redo at once so the container exists before the paste edits
 * reach it, then records the move or copy edits in an UndoRecord. Unless AppState reports a move
 * operation, the operation is forced to COPY. A whole-factory transfer goes through pasteBetween,
 * which builds and always posts its own record.
 */
package app.paste;

import common.AppState;
import common.edit.BankSetEdit;
import common.edit.ContainerAddEdit;
import common.edit.MoveEdit;
import common.undo.UndoRecord;
import common.patch.Patch;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayLists;
import mellaRel.PatchFactory;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

import static javax.swing.TransferHandler.COPY;
import static javax.swing.TransferHandler.MOVE;

/**
 * Holds no state; applyMoveEdit and describeOperation come from PasteHelper.
 */
public final class PasteAction extends PasteHelper {

    /**
     * Pastes the current clipboard content into the passed factory, collecting the changes in one undoable edit.
     */
    public static void pasteTransferable(final PatchFactory document, int operation, final Transferable contents, final UndoableEditSupport undoSupport) {
        // Built before the operation is forced to COPY, but describeOperation checks the move
        // state itself, so a non-move paste is labeled "paste " followed by the content's label.
        final String description = describeOperation(operation) + ((Patch) AppState.getReadContent()).getLabel();

        AppState.setPasteContext(document, document);
        if (!AppState.isMoveOperation()) {
            operation = COPY;
        }
        UndoRecord undo = new UndoRecord(description);
        // Only a paste into the same factory is marked significant here; the check after end
        // decides whether the record is posted at all.
        if (AppState.isSameFactory(document)) {
            undo.setSignificant(true);
        }
        if (contents.isDataFlavorSupported(PatchFactory.dataFlavor)) {
            // Factory content goes to pasteBetween, which records into and posts its own
            // UndoRecord, so the record built here gets none of those edits.
            pasteBetween(operation, (PatchFactory) AppState.getReadContent(), document, undoSupport);
        } else if (contents.isDataFlavorSupported(ProgramBanks.flavor)) {
            if (!document.hasProgramBanks()) {
                final MoveEdit setEdit = new ContainerAddEdit(document, new ProgramBanks(document));
                // Applied immediately so that document.getProgramBanks() below returns the new
                // container; recording the edit lets undo remove it again.
                setEdit.redo();
                undo.addEdit(setEdit);
            }
            ProgramPaste.pasteBankPrograms(operation, (ProgramBanks) AppState.getReadContent(), document.getProgramBanks(), undo);
        } else if (contents.isDataFlavorSupported(PlayLists.flavor)) {
            if (!document.hasPlayLists()) {
                final MoveEdit setEdit = new ContainerAddEdit(document, new PlayLists(document));
                setEdit.redo();
                undo.addEdit(setEdit);
            }
            TreePasteSupport.applyPlayListsMove(operation, (PlayLists) AppState.getReadContent(), document.getPlayLists(), undo);
        } else if (contents.isDataFlavorSupported(GlobalParams.flavor)) {
            if (!document.hasGlobalParameters()) {
                final MoveEdit setEdit = new ContainerAddEdit(document, new GlobalParams(document));
                setEdit.redo();
                undo.addEdit(setEdit);
            }
            applyMoveEdit(operation, (GlobalParams) AppState.getReadContent(), document.getGlobalParameters(), undo);
        }
        undo.end();
        if (undo.isSignificant()) {
            undoSupport.postEdit(undo);
        }
    }

    /**
     * Copies or moves the program banks, play lists and global parameters of one factory into another. Containers
     * missing in the target are added first; target containers the source lacks get a set edit instead.
     */
    public static void pasteBetween(int operation, final PatchFactory fromDocument, final PatchFactory toDocument,
                                    final UndoableEditSupport undoSupport) {
        String pasteInfoString;
        // MOVE gives "move Synth" and any other operation "copy Synth"; without a move state the
        // label is "paste Synth" and the operation becomes COPY.
        if (AppState.isMoveOperation()) {
            pasteInfoString = (operation == MOVE ? "move Synth" : "copy Synth");
        } else {
            pasteInfoString = "paste Synth";
            operation = COPY;
        }
        final UndoRecord undo = new UndoRecord(pasteInfoString);

        // The same three-way pattern repeats for play lists and global parameters, and each edit
        // is applied before it is recorded, so the target already shows the result when the record
        // is posted.
        if (fromDocument.hasProgramBanks()) {
            if (!toDocument.hasProgramBanks()) {
                final MoveEdit setEdit = new ContainerAddEdit(toDocument, new ProgramBanks(toDocument));
                setEdit.redo();
                undo.addEdit(setEdit);
            }
            applyMoveEdit(operation, fromDocument.getProgramBanks(), toDocument.getProgramBanks(), undo);
        } else if (toDocument.hasProgramBanks()) {
            final MoveEdit setEdit = new BankSetEdit(toDocument.getProgramBanks(), false);
            setEdit.redo();
            undo.addEdit(setEdit);
        }
        if (fromDocument.hasPlayLists()) {
            if (!toDocument.hasPlayLists()) {
                final MoveEdit setEdit = new ContainerAddEdit(toDocument, new PlayLists(toDocument));
                setEdit.redo();
                undo.addEdit(setEdit);
            }
            applyMoveEdit(operation, fromDocument.getPlayLists(), toDocument.getPlayLists(), undo);
        } else if (toDocument.hasPlayLists()) {
            final MoveEdit setEdit = new BankSetEdit(toDocument.getPlayLists(), false);
            setEdit.redo();
            undo.addEdit(setEdit);
        }
        if (fromDocument.hasGlobalParameters()) {
            if (!toDocument.hasGlobalParameters()) {
                final MoveEdit setEdit = new ContainerAddEdit(toDocument, new GlobalParams(toDocument));
                setEdit.redo();
                undo.addEdit(setEdit);
            }
            applyMoveEdit(operation, fromDocument.getGlobalParameters(), toDocument.getGlobalParameters(), undo);
        } else if (toDocument.hasGlobalParameters()) {
            final MoveEdit setEdit = new BankSetEdit(toDocument.getGlobalParameters(), false);
            setEdit.redo();
            undo.addEdit(setEdit);
        }
        undo.end();
        // Posted without the significance check that pasteTransferable applies.
        undoSupport.postEdit(undo);
    }
}
