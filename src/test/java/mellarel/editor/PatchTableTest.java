/*
 * Tests the table view inside a document window built the way File > New builds one, with banks U1
 * and U2. open() creates the window on the event thread and keeps its table, model and document in
 * fields that the tests share, with every posted edit added to undo. click() dispatches synthetic
 * mouse clicks at a row's y position. A double click moves the view down into a row, and an Alt
 * double click moves it up. Further tests cover the popup menu's view choices, undoable sorting
 * from the header, and drops onto a row.
 */
package mellaRel.editor;

import static mellaRel.MellaRelTest.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.Test;

import app.bank.Bank;
import app.bank.Program;
import app.bank.ProgramBank;
import common.AppInfo;
import common.DeviceType;
import common.data.BankTableId;
import mellaRel.MellaRel;
import mellaRel.MellaRelTest;
import mellaRel.PatchFactory;

/** The table view of a document window: views, navigation, sorting, drops. */
class PatchTableTest {

    final UndoManager undo = new UndoManager();
    PatchTable table;
    PatchTableModel model;
    PatchFactory px;

    /** A new-file window with banks U1, U2, the play list and the globals, as File > New builds it. */
    void open() throws Exception {
        MellaRel app = MellaRelTest.app();
        Vector<Bank> banks = new Vector<Bank>();
        banks.add(Bank.U1);
        banks.add(Bank.U2);
        UndoableEditSupport support = new UndoableEditSupport();
        // Every edit the window posts goes into undo, so tests can check canUndo and call undo.
        support.addUndoableEditListener(e -> undo.addEdit(e.getEdit()));
        edt(() -> {
            PxInternalFrame f = new PxInternalFrame(new AppInfo(app), null, DeviceType.PX_SYX, banks, true, true,
                    support, (JDesktopPane) app.getContentPane(), null, null, false, false, false, false);
            table = (PatchTable) f.getTable();
            model = (PatchTableModel) table.getModel();
            px = f.getDocument();
            // A height of 3000 pixels gives the table room for the clicked rows and for the popup
            // event at y 2900.
            table.setSize(400, 3000);
        });
    }

    void click(Component c, int row, int x, int count, int mods) {
        // y is the row's top plus 2, so the click lands inside that row. For example, with a row
        // height of 16, row 5 gives 82.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, mods, x,
                row * table.getRowHeight() + 2, count, false));
    }

    /**
     * Double-clicks a row, with or without Alt, then checks the resulting view and its row count.
     */
    void go(int row, boolean alt, BankTableId expected, int rows) {
        click(table, row, 10, 2, alt ? InputEvent.ALT_DOWN_MASK : 0);
        assertEquals(expected, model.getMapping());
        assertEquals(rows, table.getRowCount());
    }

    @Test
    void doubleClickGoesDownAltGoesUp() throws Exception {
        open();
        edt(() -> {
            // Trace: from the three-row top view, row 0 opens all banks (2 rows, U1 and U2), and
            // row 1 there opens bank U2 (128 rows). A double click on a program row stays in U2.
            // Alt goes up to all banks and then to the top, row 1 of the top opens the 10
            // play-list sets, and Alt goes back to the top.
            assertEquals(3, table.getRowCount());
            go(0, false, BankTableId.PROGRAM_ALL_BANKS_TABLE, 2);
            go(1, false, BankTableId.PROGRAM_BANK_U2_TABLE, 128);
            go(5, false, BankTableId.PROGRAM_BANK_U2_TABLE, 128);
            go(5, true, BankTableId.PROGRAM_ALL_BANKS_TABLE, 2);
            go(0, true, BankTableId.ALL_DATA_TABLE, 3);
            go(1, false, BankTableId.PLAY_LIST_ALL_SETS_TABLE, 10);
            go(3, true, BankTableId.ALL_DATA_TABLE, 3);
        });
    }

    JMenuItem item(JPopupMenu popup, String menu, String text) {
        // Searches only one level deep: a submenu with the given title, then an item with the
        // given text. Returns null if either is absent.
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenu && ((JMenu) c).getText().equals(menu)) {
                for (Component i : ((JMenu) c).getPopupMenu().getComponents()) {
                    if (((JMenuItem) i).getText().equals(text)) {
                        return (JMenuItem) i;
                    }
                }
            }
        }
        return null;
    }

    @Test
    void showPopupViews() throws Exception {
        open();
        edt(() -> {
            // A popup-trigger press at y 2900, reused for every popup built below.
            MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 2900, 1, true);
            JPopupMenu popup = table.createPopupMenu(e);
            assertEquals("Show All Data", ((JMenuItem) popup.getComponent(0)).getText());
            // Only banks the document holds are offered, so U3 has no entry.
            assertNull(item(popup, "Show Programs", "Bank U3"));
            item(popup, "Show Programs", "Bank U2").doClick();
            assertEquals(BankTableId.PROGRAM_BANK_U2_TABLE, model.getMapping());
            assertSame(px.getBank(Bank.U2).getProgram(7), model.getRowObject(7));
            item(table.createPopupMenu(e), "Show Play Lists", "Play List Sets").doClick();
            assertEquals(10, table.getRowCount());
            // Selecting row 6 decides which set the Set Lists view shows: row 2 then holds the
            // third list of set 6.
            table.setRowSelectionInterval(6, 6);
            item(table.createPopupMenu(e), "Show Play Lists", "Set Lists").doClick();
            assertSame(px.getPlayLists().getSet(6).getChild(2), model.getRowObject(2));
            assertEquals(4, table.getRowCount());
            item(table.createPopupMenu(e), "Show Programs", "All Banks").doClick();
            assertEquals(2, table.getRowCount());
        });
    }

    @Test
    void nameHeaderSortsUndoably() throws Exception {
        open();
        ProgramBank u1 = px.getBank(Bank.U1);
        u1.getProgram(0).setName("Zed");
        u1.getProgram(1).setName("Abe");
        edt(() -> {
            model.setMapping(BankTableId.PROGRAM_BANK_U1_TABLE);
            // fireTableStructureChanged rebuilds the columns for the new mapping before the header
            // is clicked.
            model.fireTableStructureChanged();
            // A click at x 10 falls in the first column and posts no edit. The next click, 5
            // pixels past the first column's width, hits the second column, which sorts the bank
            // by name, as the checks after it show.
            click(table.getTableHeader(), 0, 10, 1, 0);
            assertFalse(undo.canUndo());
            click(table.getTableHeader(), 0, table.getColumnModel().getColumn(0).getWidth() + 5, 1, 0);
            assertTrue(u1.getProgram(0).getName().compareTo("Zed") < 0);
            assertTrue(indexOf(u1, "Abe") < indexOf(u1, "Zed"));
            // One undo restores both programs, so the sort is posted as a single edit.
            undo.undo();
            assertEquals("Zed", u1.getProgram(0).getName());
            assertEquals("Abe", u1.getProgram(1).getName());
        });
    }

    static int indexOf(ProgramBank bank, String name) {
        // Linear scan for the first program with that name; returns -1 when there is none.
        for (int i = 0; i < bank.getChildCount(); i++) {
            if (bank.getProgram(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void dropLandsOnRow() throws Exception {
        open();
        Program source = px.getBank(Bank.U2).getProgram(9);
        source.setName("Dropped");
        edt(() -> {
            model.setMapping(BankTableId.PROGRAM_BANK_U1_TABLE);
            model.fireTableStructureChanged();
            // importData only checks acceptance: the program flavor at row 5 is accepted, but row
            // -1 and the bank flavor are not.
            assertTrue(table.importData(Program.flavor, 5, TransferHandler.COPY));
            assertFalse(table.importData(Program.flavor, -1, TransferHandler.COPY));
            assertFalse(table.importData(ProgramBank.flavor, 5, TransferHandler.COPY));
            // The drag source is registered with AppState and the drop action set before
            // importTransferable copies the program onto row 5.
            common.AppState.beginDrag(source);
            table.dropAction = TransferHandler.COPY;
            assertTrue(table.importTransferable(source, 5));
        });
        // The copy's edit may arrive after the event-thread task returns, so the test polls up to
        // 100 times, 20 ms apart.
        for (int i = 0; i < 100 && !undo.canUndo(); i++) {
            Thread.sleep(20);
        }
        assertEquals("Dropped", px.getBank(Bank.U1).getProgram(5).getName());
        // This is a copy, not a move: the source in U2 keeps its name.
        assertEquals("Dropped", px.getBank(Bank.U2).getProgram(9).getName());
        assertTrue(undo.canUndo());
    }
}
