/*
 * Exercises copy, cut, paste and drag-and-drop between the tree of a synthesizer window (st) and
 * that of a single-bank file window (ft), and also into a library window and into short banks.
 * Both trees post to one UndoableEditSupport wired to one UndoManager, so a single undo history
 * spans the windows, and each test walks it back and forth. Pastes and drops end in a task during
 * which the frame shows a wait cursor, so done() polls that cursor before results are checked.
 * Tree building and edits run on the event thread through edt(), with Dialogs answering any
 * dialog.
 */
package mellaRel.editor;

import static mellaRel.editor.SynthTreeEditTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;
import org.junit.jupiter.api.Test;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.playlist.PlayListProgram;
import common.AppState;
import common.DeviceType;
import common.patch.Patch;
import mellaRel.PatchFactory;
import testutil.Dialogs;

/** Cut, Copy, Paste and drops through the tree's own transfer path, within and between windows. */
public class SynthTreeClipboardTest {
    /**
     * Shared by every tree built here, so edits made in different windows undo in the order they
     * were made.
     */
    final UndoManager undo = new UndoManager();
    final UndoableEditSupport edits = new UndoableEditSupport();
    { edits.addUndoableEditListener(undo); }
    /**
     * s is a synthesizer document; f is a file document with bank U1 and a play list, built by
     * SynthTreeEditTest.file.
     */
    PatchFactory s = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER), f = file(true);
    SynthTree st, ft;
    ProgramBank su, fu;

    /**
     * Must run first in each test: it resets the drag state in AppState, builds both trees on the
     * event thread, and names file programs 3 and 4 Pad and Bass for the copies below.
     */
    void open() throws Throwable {
        Dialogs.start();
        AppState.clear();
        edt(() -> {
            st = tree(s, edits);
            ft = tree(f, edits);
            su = s.getBank(Bank.U1);
            fu = f.getBank(Bank.U1);
            fu.get(3).setName("Pad");
            fu.get(4).setName("Bass");
        });
    }

    /** Waits for the drop task the paste started. */
    static void done(SynthTree t) throws Exception {
        // Starting at WAIT_CURSOR makes the loop sleep and look at least once; it then checks
        // every 20 ms for up to 250 rounds, about 5 seconds, and stops as soon as the frame's
        // cursor is anything else.
        int[] c = {Cursor.WAIT_CURSOR};
        for (int n = 0; n < 250 && c[0] == Cursor.WAIT_CURSOR; n++) {
            Thread.sleep(20);
            // The cursor is read on the event thread so the check sees the frame after queued work
            // has run.
            SwingUtilities.invokeAndWait(() -> c[0] = t.editorView.getFrame().getCursor().getType());
        }
    }

    @Test
    void popupCopyPasteFileToSynthAndCutWithinAreUndoable() throws Throwable {
        open();
        edt(() -> {
            // Two adjacent programs are copied and pasted at slot 20, filling slots 20 and 21 in
            // order.
            pick(ft, fu.get(3), fu.get(4));
            click(ft, "Copy");
            pick(st, su.get(20));
            click(st, "Paste");
        });
        done(st);
        edt(() -> {
            assertEquals("Pad Bass", su.get(20).getName() + " " + su.get(21).getName());
            // Copies child 0 of a program and pastes it onto child 1 of another program.
            pick(ft, fu.get(4).getChild(0));
            click(ft, "Copy");
            pick(st, su.get(0).getChild(1));
            click(st, "Paste");
        });
        done(st);
        edt(() -> {
            assertEquals("Bass", su.get(0).getChild(1).getName());
            // Pasting the whole U1 bank onto U2 replaces its programs but keeps its bank number
            // U2.
            pick(ft, fu);
            click(ft, "Copy");
            pick(st, s.getBank(Bank.U2));
            click(st, "Paste");
        });
        done(st);
        edt(() -> {
            assertEquals("Pad", s.getBank(Bank.U2).get(3).getName());
            assertEquals(Bank.U2, s.getProgramBanks().getBank(1).getBank());
            // Cut removes Pad from slot 3, so Bass moves up from 4 into 3; the paste then puts Pad
            // in slot 0.
            pick(ft, fu.get(3));
            click(ft, "Cut");
            assertEquals("Bass", fu.get(3).getName());
            pick(ft, fu.get(0));
            click(ft, "Paste");
        });
        done(ft);
        edt(() -> {
            assertEquals("Pad", fu.get(0).getName());
            // Five edits were made: undoing the paste and the cut brings Pad back to slot 3, the
            // third undo clears the bank paste, and the last two clear the child paste and the
            // two-program paste.
            undo.undo();
            undo.undo();
            assertEquals("Pad", fu.get(3).getName());
            undo.undo();
            assertEquals("", s.getBank(Bank.U2).get(3).getName());
            undo.undo();
            undo.undo();
            // Both names are empty only if their concatenation is the empty string.
            assertEquals("", su.get(0).getChild(1).getName() + su.get(20).getName());
            while (undo.canRedo()) undo.redo();
            assertEquals("Pad Pad", s.getBank(Bank.U2).get(3).getName() + " " + fu.get(0).getName());
        });
    }

    @Test
    void dropMovesProgramsWithinAndBetweenWindowsPlayListFollows() throws Throwable {
        open();
        // Entry 0 of set 0, list 0 in the synthesizer's play list; set to 3, it must follow Lead
        // when Lead moves.
        PlayListProgram e = entry(s, 0);
        edt(() -> {
            su.get(3).setName("Lead");
            e.setProgramNumber(3);
            // The bank is expanded so slot 10 has a visible row whose bounds give a point inside
            // it for the drop.
            st.expandPath(path(su));
            Rectangle r = st.getPathBounds(path(su.get(10)));
            AppState.beginDrag(su.get(3));
            // A program cannot be dropped on itself but can be moved onto another slot.
            assertFalse(st.isValidImport(su.get(3), su.get(3).getTransferDataFlavors(), TransferHandler.MOVE));
            assertTrue(st.isValidImport(su.get(10), su.get(3).getTransferDataFlavors(), TransferHandler.MOVE));
            // Drops two pixels inside the target row's corner so the point resolves to that row.
            st.performDrop(su.get(3), TransferHandler.MOVE, new Point(r.x + 2, r.y + 2));
        });
        done(st);
        edt(() -> {
            assertEquals("Lead", su.get(10).getName());
            assertEquals("", su.get(3).getName());
            assertEquals(10, e.getProgramNumber());
            // Row bounds are taken after the first drop, since that drop may have changed the
            // tree.
            Rectangle r = st.getPathBounds(path(su.get(11)));
            // A move between windows also empties the source slot in the file.
            AppState.beginDrag(fu.get(4));
            st.performDrop(fu.get(4), TransferHandler.MOVE, new Point(r.x + 2, r.y + 2));
        });
        done(st);
        edt(() -> {
            assertEquals("Bass", su.get(11).getName());
            assertEquals("", fu.get(4).getName());
            // The first undo reverses the move between windows; the second reverses the move
            // within the synthesizer, play-list entry included.
            undo.undo();
            assertEquals("Bass", fu.get(4).getName());
            undo.undo();
            assertEquals("Lead", su.get(3).getName());
            assertEquals(3, e.getProgramNumber());
        });
    }

    @Test
    void libraryTakesPastedBanksAndProgramsThroughEditMenuAndPopup() throws Throwable {
        open();
        PatchFactory lib = new PatchFactory(new File(System.getProperty("java.io.tmpdir"), "t2lib.syx"),
                DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY);
        // An array so the event-thread lambda can assign the tree.
        SynthTree[] lt = new SynthTree[1];
        edt(() -> {
            lt[0] = tree(lib, edits);
            su.get(3).setName("Lead");
            pick(st, s.getProgramBanks());
            // Uses the tree's copy and paste actions, as the Edit menu does, instead of the popup;
            // the whole set of program banks is copied onto the library root.
            st.getActionMap().get("copy").actionPerformed(new ActionEvent(st, 0, "copy"));
            pick(lt[0], lib);
            lt[0].getActionMap().get("paste").actionPerformed(new ActionEvent(lt[0], 0, "paste"));
        });
        done(lt[0]);
        edt(() -> {
            assertEquals("Lead", lib.getBank(Bank.U1).get(3).getName());
            pick(ft, fu.get(4));
            click(ft, "Copy");
            // U4 exists in the library after the first paste; a single program goes to its slot 5
            // through the popup.
            pick(lt[0], lib.getBank(Bank.U4).get(5));
            click(lt[0], "Paste");
        });
        done(lt[0]);
        edt(() -> {
            assertEquals("Bass", lib.getBank(Bank.U4).get(5).getName());
            // Two undos remove both pastes, leaving the library with no program banks.
            undo.undo();
            undo.undo();
            assertFalse(lib.hasProgramBanks());
        });
    }

    /** Drags src onto target in t. */
    static void drop(SynthTree t, Patch src, Patch target) throws Throwable {
        edt(() -> {
            // Expanding the target's parent makes its row visible; JTree returns null bounds for a
            // path that lies under a collapsed node.
            t.expandPath(path(target.getParent()));
            Rectangle r = t.getPathBounds(path(target));
            AppState.beginDrag(src);
            t.performDrop(src, TransferHandler.MOVE, new Point(r.x + 2, r.y + 2));
        });
        done(t);
    }

    /**
     * Copies src through from's popup, pastes onto target through to's popup, and waits for the
     * paste to finish.
     */
    static void copyPaste(SynthTree from, Patch src, SynthTree to, Patch target) throws Throwable {
        edt(() -> {
            pick(from, src);
            click(from, "Copy");
            pick(to, target);
            click(to, "Paste");
        });
        done(to);
    }

    @Test
    void editsInShortBanksKeepPlayListEntriesAndBankNumbers() throws Throwable {
        // a file with U1 of 3 programs and U2 of 2, and one with U3 alone
        PatchFactory a = file(true), b = new PatchFactory(null, DeviceType.PX_SYX, new Vector<>(Arrays.asList(Bank.U3)), false, false);
        // U2 is added with 2 programs, and U1 is cut down by removing index 3 until 3 programs
        // remain.
        ProgramBank u1 = a.getBank(Bank.U1), u2 = a.getProgramBanks().addBank(Bank.U2, 2);
        while (u1.size() > 3) u1.removeChild(3);
        // e is at 128, the first U2 slot; e3 is at 2 in U1; none and f1 are at 256 and 512, past
        // both of a's banks.
        PlayListProgram e = entry(a, 0), e3 = entry(a, 1), none = entry(a, 2), f1 = entry(a, 3);
        e.setProgramNumber(128);
        e3.setProgramNumber(2);
        none.setProgramNumber(256);
        f1.setProgramNumber(512);
        SynthTree[] t = new SynthTree[2];
        Dialogs.start();
        AppState.clear();
        edt(() -> {
            t[0] = tree(a, edits);
            t[1] = tree(b, edits);
            pick(t[0], u2.get(0));
            // Inserting at U2 slot 0 moves e to 129; the insert is then undone.
            click(t[0], "Insert");
            assertEquals(129, e.getProgramNumber());
            undo.undo();
        });
        // Dropping U2's first program on U1 slot 1 takes e along to 1, while the other three keep
        // their numbers.
        drop(t[0], u2.get(0), u1.get(1));
        assertEquals(1, e.getProgramNumber());
        assertEquals(2 + 256 + 512, e3.getProgramNumber() + none.getProgramNumber() + f1.getProgramNumber());
        edt(undo::undo);
        // Pasting U2 over U1 leaves e3 on U1 slot 2, shown as P3.
        copyPaste(t[0], a.getBank(Bank.U2), t[0], a.getBank(Bank.U1));
        assertEquals("02: U1-P3", e3.toString());
        edt(undo::undo);
        // the entry on the replaced bank stays where it was
        drop(t[0], a.getBank(Bank.U1), a.getBank(Bank.U2));
        // e3 moves with the bank into U2: 128 + 2.
        assertEquals(128 + 2, e3.getProgramNumber());
        assertEquals(128, e.getProgramNumber());
        edt(undo::undo);
        assertEquals(2, e3.getProgramNumber());
        // Pasting into the other window's U3 bank keeps its number U3, and undo followed by redo
        // keeps it too.
        copyPaste(t[0], a.getBank(Bank.U2), t[1], b.getBank(Bank.U3));
        assertEquals("Bank U3", b.getProgramBanks().getBank(0).toString());
        edt(() -> {
            undo.undo();
            undo.redo();
        });
        assertEquals("Bank U3", b.getProgramBanks().getBank(0).toString());
        // None of these edits raised a dialog.
        assertEquals(List.of(), Dialogs.messages());
    }
}
