/*
 * s is a synthesizer document holding every bank, and f is a file document with only U1. Each test
 * sets the AppState source before pasting. Edits go through edits into undo, so undo() reverses a
 * paste step by step. JUnit creates a new instance per test, so the fields and the initializer run
 * fresh for each test.
 */
package app.paste;

import static javax.swing.TransferHandler.COPY;
import static javax.swing.TransferHandler.MOVE;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;
import org.junit.jupiter.api.Test;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.clipboard.ProgramTransfer;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSetList;
import common.AppState;
import common.DeviceType;
import mellaRel.PatchFactory;

/** Ranges, same and other document, play lists bringing their programs, whole synths. */
public class ProgramPasteTest {
    final UndoManager undo = new UndoManager();
    final UndoableEditSupport edits = new UndoableEditSupport();
    { edits.addUndoableEditListener(undo); AppState.clear(); }
    final PatchFactory s = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
    final PatchFactory f = new PatchFactory(null, DeviceType.PX_SYX, new Vector<>(Arrays.asList(Bank.U1)), true, false);

    /**
     * Entries are always taken from the first list of the set.
     */
    static PlayListProgram entry(PatchFactory doc, int set, int n) {
        return doc.getPlayLists().getSet(set).getList(0).getProgram(n);
    }

    @Test
    void canPasteRefusesTargetsInsideBeforeOrPastTheCopiedRange() {
        ProgramBank u1 = s.getBank(Bank.U1);
        ProgramTransfer t = new ProgramTransfer(u1, new int[] {5, 6, 7});
        AppState.setSource(t);
        // Copying programs 5 to 7 onto 6 lands inside the range.
        assertFalse(PasteHelper.canPaste(s, t, u1.get(6), 128, COPY));
        // At 3 the copy would fill 3 to 5 and write over source program 5; a move to 3 is allowed
        // below.
        assertFalse(PasteHelper.canPaste(s, t, u1.get(3), 128, COPY));
        assertTrue(PasteHelper.canPaste(s, t, u1.get(2), 128, COPY));
        assertTrue(PasteHelper.canPaste(s, t, u1.get(3), 128, MOVE));
        // At 126 three programs would need slots 126 to 128, one past the last of a 128-program
        // bank.
        assertFalse(PasteHelper.canPaste(s, t, u1.get(126), 128, COPY));
        assertTrue(PasteHelper.canPaste(s, t, s.getBank(Bank.U2).get(6), 128, COPY));
        assertTrue(PasteHelper.canPaste(f, t, f.getBank(Bank.U1).get(6), 128, COPY));
    }

    @Test
    void playListPastesBringOrPointAtTheirPrograms() {
        s.getBank(Bank.U1).get(7).setName("Pad");
        entry(s, 0, 0).setProgramNumber(7);
        // a set pasted into another document brings the program it plays, in a bank it adds
        AppState.setSource(s.getPlayLists().getSet(0));
        TreePasteSupport.pastePlayListSet(f, COPY, s.getPlayLists().getSet(0), f.getPlayLists().getSet(2), edits);
        assertEquals("Pad", f.getBank(Bank.U2).get(0).getName());
        // U2 is f's second bank, so its program 0 is number 1 * 128 + 0 = 128.
        assertEquals(128, entry(f, 2, 0).getProgramNumber());
        // a list whose program the document now holds points at that program, adding no bank
        AppState.setSource(entry(s, 0, 0).getParent());
        TreePasteSupport.pastePlayListSetList(f, COPY, (PlayListSetList) entry(s, 0, 0).getParent(), (PlayListSetList) entry(f, 3, 0).getParent(), edits);
        assertEquals(128, entry(f, 3, 0).getProgramNumber());
        assertFalse(f.hasBank(Bank.U3));
        // a program pasted on an entry of its own document points the entry at it
        AppState.setSource(s.getBank(Bank.U2).get(9));
        TreePasteSupport.pastePlayListProgram(s, COPY, s.getBank(Bank.U2).get(9), entry(s, 0, 1), edits);
        // 128 + 9 is program 9 of U2 in s.
        assertEquals(128 + 9, entry(s, 0, 1).getProgramNumber());
        // Three undos reverse the three pastes in reverse order; the sum is zero only if both
        // changed entries are back to 0.
        undo.undo();
        undo.undo();
        undo.undo();
        assertEquals(0, entry(s, 0, 1).getProgramNumber() + entry(f, 2, 0).getProgramNumber());
        assertFalse(f.hasBank(Bank.U2));
    }

    @Test
    void playListsPlayingMoreProgramsThanABankFillTheBanksTheyAdd() {
        for (int n = 0; n < 129; n++) {
            s.getProgramBanks().get(n / 128).get(n % 128).setName("P" + n);
            // Entry n sits in set n / 16, list n / 4 % 4, slot n % 4; n = 128 gives set 8, list 0,
            // slot 0, playing program 0 of bank 1.
            s.getPlayLists().getSet(n / 16).getList(n / 4 % 4).getProgram(n % 4).setProgramNumber(n);
        }
        AppState.setSource(s.getPlayLists());
        TreePasteSupport.pastePlayLists(f, COPY, s.getPlayLists(), f.getPlayLists(), edits);
        // f only has U1, so programs 0 to 127 fill an added U2 and program 128 goes to slot 0 of
        // an added U3, numbered 2 * 128 = 256.
        assertEquals("P128", f.getBank(Bank.U3).get(0).getName());
        assertEquals(256, f.getPlayLists().getSet(8).getList(0).getProgram(0).getProgramNumber());
        undo.undo();
        // One undo takes away both added banks.
        assertEquals(List.of(Bank.U1), f.getProgramBanks().getBanks());
    }

    @Test
    void wholeSynthPasteAddsAndRemovesSectionsUndoably() {
        s.getBank(Bank.U3).get(1).setName("Pad");
        f.getBank(Bank.U1).get(2).setName("Bass");
        AppState.setSource(s);
        PasteAction.pasteTransferable(f, COPY, s, edits);
        assertTrue(f.hasGlobalParameters());
        assertEquals("Pad", f.getBank(Bank.U3).get(1).getName());
        undo.undo();
        assertFalse(f.hasGlobalParameters() || f.hasBank(Bank.U3));
        AppState.setSource(f);
        PasteAction.pasteTransferable(s, COPY, f, edits);
        // the synthesizer keeps all its memory: what the file lacks comes back blank
        assertEquals("Bass", s.getBank(Bank.U1).get(2).getName() + s.getBank(Bank.U3).get(1).getName());
        undo.undo();
        assertEquals("Pad", s.getBank(Bank.U3).get(1).getName());
        // global parameters pasted on a document without them: one step adds and removes both
        AppState.setSource(s.getGlobalParameters());
        PasteAction.pasteTransferable(f, COPY, s.getGlobalParameters(), edits);
        assertTrue(f.hasGlobalParameters());
        undo.undo();
        // Every earlier paste has been undone, so canUndo false shows the globals paste posted one
        // edit and one undo removed it.
        assertFalse(f.hasGlobalParameters() || undo.canUndo());
    }
}
