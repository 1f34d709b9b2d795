/*
 * Holds the helpers the tree tests share and tests the popup's edits on a single bank. tree()
 * builds a document window around a PatchFactory and returns its tree. path() and pick() select
 * nodes, click() runs a popup item found by its text, and entry() and check() match play-list
 * entries against bank slots. Every edit posts to one UndoableEditSupport feeding the UndoManager.
 * Each test undoes back to the start and redoes forward, checking after each step that the entry
 * still follows its program.
 */
package mellaRel.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.*;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSetList;
import common.AppInfo;
import common.DeviceType;
import common.FileMenuOwner;
import common.patch.Patch;
import mellaRel.PatchFactory;
import testutil.Dialogs;

/** The tree popup's edits, with play-list entries following, undone and redone. */
public class SynthTreeEditTest {
    final UndoManager undo = new UndoManager();
    final UndoableEditSupport edits = new UndoableEditSupport();
    { edits.addUndoableEditListener(undo); }

    /** The tree of a window over doc, built as the main window builds one. */
    static SynthTree tree(PatchFactory doc, UndoableEditSupport edits) {
        // An owner whose methods do nothing or return a fresh empty menu, passed to the window
        // through AppInfo.
        FileMenuOwner main = new FileMenuOwner() {
            public JMenu getFileMenu() { return new JMenu(); }
            public void openFile(File f) {}
            public void refresh() {}
            public void refreshDisplay() {}
        };
        return (SynthTree) new PxInternalFrame(doc, new AppInfo(main), edits, new JDesktopPane(), null, null,
                false, false, false, false).getTree();
    }

    /**
     * A PX_SYX file document holding only U1, with or without a play list, and without globals.
     */
    static PatchFactory file(boolean playList) {
        return new PatchFactory(null, DeviceType.PX_SYX, new Vector<>(Arrays.asList(Bank.U1)), playList, false);
    }

    /**
     * Recurses up the parents to the root, then adds each node on the way back down, giving a
     * root-first path.
     */
    static TreePath path(Patch p) {
        return p.getParent() == null ? new TreePath(p) : path(p.getParent()).pathByAddingChild(p);
    }

    /**
     * Replaces the selection with the paths of all the nodes given.
     */
    static void pick(SynthTree t, Patch... nodes) {
        t.setSelectionPaths(Arrays.stream(nodes).map(SynthTreeEditTest::path).toArray(TreePath[]::new));
    }

    /** Clicks the popup item (or submenu item) named text. */
    static void click(SynthTree t, String text) {
        // The popup is built afresh on each call, so its items and their enabled state match the
        // current selection.
        JMenuItem item = find(t.createPopupMenu(), text);
        assertTrue(item != null && item.isEnabled(), text);
        item.doClick();
    }

    static JMenuItem find(Container c, String text) {
        // A JMenu keeps its items in its popup, hence getMenuComponents rather than getComponents.
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            JMenuItem f = k instanceof JMenu ? find((JMenu) k, text) : null;
            // Submenus are searched before the item itself; since a JMenu is also a JMenuItem, a
            // submenu whose text matches is returned only when nothing inside it matches, and the
            // first match in menu order wins.
            if (f != null || k instanceof JMenuItem && text.equals(((JMenuItem) k).getText()))
                return f != null ? f : (JMenuItem) k;
        }
        return null;
    }

    static PlayListProgram entry(PatchFactory doc, int n) {
        return doc.getPlayLists().getSet(0).getList(0).getProgram(n);
    }

    /**
     * The Throwable from r is kept and rethrown unwrapped, so an assertion failing on the event
     * thread fails the test directly.
     */
    static void edt(Executable r) throws Throwable {
        Throwable[] f = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> { try { r.execute(); } catch (Throwable t) { f[0] = t; } });
        if (f[0] != null) throw f[0];
    }

    /**
     * An entry is correct when its number equals the bank's offset plus the slot: slot 5 in U1
     * gives 5.
     */
    static void check(ProgramBank b, int slot, String name, PlayListProgram e) {
        assertEquals(name, b.get(slot).getName());
        assertEquals(b.getBankOffset() + slot, e.getProgramNumber());
    }

    @Test
    void renameInsertDeleteInitialiseFollowPlayListAndUndo() throws Throwable {
        Dialogs.start();
        // the rename dialog gets its answer as it shows
        AWTEventListener answer = ev -> {
            // Fills the input of any option pane that asks for text; the Dialogs timer then
            // answers it with the OK option, so the rename receives Lead.
            if (ev.getSource() instanceof JOptionPane && ((JOptionPane) ev.getSource()).getWantsInput())
                ((JOptionPane) ev.getSource()).setInputValue("Lead");
        };
        // Hierarchy events fire as the dialog is shown, before the timer answers it.
        Toolkit.getDefaultToolkit().addAWTEventListener(answer, AWTEvent.HIERARCHY_EVENT_MASK);
        try {
            edt(() -> {
                PatchFactory s = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
                SynthTree t = tree(s, edits);
                ProgramBank u1 = s.getBank(Bank.U1);
                PlayListProgram e = entry(s, 0);
                // e points at slot 5, which is renamed from Pad to Lead, and must stay with it
                // through each edit.
                e.setProgramNumber(5);
                u1.get(5).setName("Pad");
                pick(t, u1.get(5));
                click(t, "Rename...");
                check(u1, 5, "Lead", e);
                pick(t, u1.get(2));
                // Inserting at slot 2 pushes Lead from 5 to 6, while the bank keeps 128 programs.
                click(t, "Insert");
                check(u1, 6, "Lead", e);
                assertEquals(128, u1.getChildCount());
                pick(t, u1.get(0), u1.get(1));
                // Deleting slots 0 and 1 moves Lead two places back, to 4.
                click(t, "Delete");
                check(u1, 4, "Lead", e);
                pick(t, u1.get(4));
                click(t, "Initialise");
                assertEquals("", u1.get(4).getName());
                // Undone in reverse order: initialise, delete, insert, rename.
                undo.undo();
                check(u1, 4, "Lead", e);
                undo.undo();
                check(u1, 6, "Lead", e);
                undo.undo();
                check(u1, 5, "Lead", e);
                undo.undo();
                check(u1, 5, "Pad", e);
                while (undo.canRedo()) undo.redo();
                // After every redo, slot 4 is blank and the entry is still on it.
                check(u1, 4, "", e);
            });
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(answer);
        }
    }

    @Test
    void sortRenumberReferencesAndAddFollowPlayListAndUndo() throws Throwable {
        Dialogs.start();
        edt(() -> {
            PatchFactory f = file(true);
            SynthTree t = tree(f, edits);
            ProgramBank u1 = f.getBank(Bank.U1);
            // zeta keeps its default number and points at Zeta in slot 0; alpha is set to 1 for
            // Alpha.
            PlayListProgram zeta = entry(f, 0), alpha = entry(f, 1);
            u1.get(0).setName("Zeta");
            u1.get(1).setName("Alpha");
            alpha.setProgramNumber(1);
            pick(t, u1);
            // Sorting puts the other 126 names ahead of Alpha and Zeta, which end at 126 and 127
            // with their entries.
            click(t, "Sort by Name");
            check(u1, 127, "Zeta", zeta);
            check(u1, 126, "Alpha", alpha);
            // Renumbering to U3 changes the bank's offset; check() passing means zeta now holds
            // U3's offset plus 127.
            click(t, "U3"); // Renumber > U3
            assertEquals(Bank.U3, u1.getBank());
            check(u1, 127, "Zeta", zeta);
            pick(t, u1.get(127));
            click(t, "List References ...");
            // References are listed with set, list and program counted from 1.
            assertTrue(Dialogs.messages().stream().anyMatch(m -> m.startsWith("Play List: Set 01,  List 01, Program 01\n")), "" + Dialogs.messages());
            pick(t, f);
            // Adding the globals on the root and U2 on the bank set are two separate edits, and
            // the two undos below remove both.
            click(t, "Global Parameters"); // Add > Global Parameters
            pick(t, f.getProgramBanks());
            click(t, "U2"); // Add Program Bank > U2
            assertTrue(f.hasGlobalParameters() && f.hasBank(Bank.U2));
            undo.undo();
            undo.undo();
            assertFalse(f.hasGlobalParameters() || f.hasBank(Bank.U2));
            // Then renumber and sort are undone in turn, and the two redos apply them again.
            undo.undo();
            assertEquals(Bank.U1, u1.getBank());
            check(u1, 127, "Zeta", zeta);
            undo.undo();
            check(u1, 0, "Zeta", zeta);
            check(u1, 1, "Alpha", alpha);
            undo.redo();
            undo.redo();
            check(u1, 127, "Zeta", zeta);
            assertEquals(Bank.U3, u1.getBank());
        });
    }
}
