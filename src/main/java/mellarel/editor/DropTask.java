/*
 * Runs a drop or paste into the synth tree as a background task. runTask picks the target node,
 * which is the row under the drop point during a drag or otherwise the current selection. It then
 * hands the transferable to the paste helper that matches the node's type, passing the tree's
 * synth, the drop action and the tree's undo support, and refreshes the frame afterwards. taskDone
 * resets the shared AppState, records this tree as the drop tree again and hides the wait cursor.
 */
package mellaRel.editor;

import app.bank.Multi;
import app.bank.Program;
import app.bank.ProgramBank;
import app.bank.ProgramBanks;
import app.globals.GlobalParams;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import app.playlist.PlayLists;
import common.AppState;
import common.BackgroundTask;
import common.WaitCursor;
import app.paste.PasteAction;
import app.paste.ProgramPaste;
import app.paste.GlobalParamsPasteSupport;
import app.paste.TreePasteSupport;
import mellaRel.PatchFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;

import javax.swing.tree.TreePath;

final class DropTask
    extends BackgroundTask
{
    // Private instance data
    private Point dropPoint;
    /**
     * Drop action from the drag event, a DnDConstants value such as copy or move, passed unchanged
     * to whichever paste helper is chosen.
     */
    private int dropAction;
    private Transferable transferable;

    private SynthTree tree;

    /**
     * Captures the tree, drop point, action and data so that runTask works only from these fields;
     * the frame is handed to BackgroundTask.
     */
    DropTask( SynthTree _tree, Component _frame, Point _dropPoint, int _action, Transferable _transferable)
    {
        super( _frame);

        tree = _tree;
        dropPoint = _dropPoint;
        dropAction = _action;
        transferable = _transferable;
    }

    @Override
    public final void runTask()
    {
        TreePath treePath;

        // Get the destination patch from the drop or selection
        if (AppState.isDragging())
        {
            // During a drag the target is the node under the drop point; for a paste without a
            // drag the selected node is used and dropPoint is ignored.
            treePath = tree.getPathForLocation(dropPoint.x, dropPoint.y);
        } else
        {
            treePath = tree.getSelectionPath();
        }

        // Dropping on empty space, or pasting with nothing selected, pastes nothing and skips the
        // frame refresh below.
        if (treePath == null)
        {
            return;
        }

        // Perform paste
        Object targetObject = treePath.getLastPathComponent();

        // Only the first matching type receives the paste; a node of any other type falls through
        // with nothing pasted, though the frame is still refreshed.
        if (targetObject instanceof PatchFactory)
        {
            // Paste to root
            PasteAction.pasteTransferable( tree.synth, dropAction, transferable, tree.undoSupport);
        } else if (targetObject instanceof ProgramBanks)
        {
            // Paste into PB's
            ProgramPaste.pasteProgramBank( tree.synth,
                dropAction,
                transferable,
                (ProgramBanks) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof ProgramBank)
        {
            // Paste into PB
            ProgramPaste.pasteBank( tree.synth,
                dropAction,
                transferable,
                (ProgramBank) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof Program)
        {
            // Paste into P
            ProgramPaste.pasteProgram( tree.synth,
                dropAction,
                transferable,
                (Program) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof Multi)
        {
            // Paste into B
            ProgramPaste.pasteMulti( tree.synth,
                dropAction,
                transferable,
                (Multi) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof PlayLists)
        {
            // Paste into pl
            TreePasteSupport.pastePlayLists( tree.synth,
                dropAction,
                transferable,
                (PlayLists) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof PlayListSet)
        {
            // Paste into pls
            TreePasteSupport.pastePlayListSet( tree.synth,
                dropAction,
                transferable,
                (PlayListSet) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof PlayListSetList)
        {
            // Paste into pls
            TreePasteSupport.pastePlayListSetList( tree.synth,
                dropAction,
                transferable,
                (PlayListSetList) targetObject,
                tree.undoSupport);
        } else if (targetObject instanceof PlayListProgram)
        {
            // Paste into playlist
            TreePasteSupport.pastePlayListProgram( tree.synth,
                dropAction,
                transferable,
                (PlayListProgram) targetObject,
                tree.undoSupport);
        } else if ( (targetObject instanceof GlobalParams))
        {
            // Paste into globals
            GlobalParamsPasteSupport.pasteGlobalParams( tree.synth,
                dropAction,
                transferable,
                (GlobalParams) targetObject,
                tree.undoSupport);
        }

        tree.editorView.getFrame();
        // Refreshes the editor frame after the paste, whichever branch ran.
        tree.editorView.getFrame().refresh();
    }

    @Override
    public final void taskDone()
    {
        // The drop tree is set after clear(), so the reset cannot wipe it.
        AppState.clear();

        AppState.setDropTree( tree);
        // Hides the wait cursor that performDrop showed on the same frame.
        WaitCursor.hide( tree.editorView.getFrame());
    }
}
