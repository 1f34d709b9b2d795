/*
 * Drives document windows through the same steps as File > New, Open and Save As, each on the
 * Swing event thread, while Dialogs answers the modal dialogs those steps raise. open() builds a
 * window either from a New-dialog section choice or for a given file, loads that file when it
 * exists, and keeps the window in frame. The tests then inspect the PatchFactory behind the
 * window. New must yield only the ticked sections. Open must read back names, short banks,
 * play-list labels and globals. Save As must convert a synthesizer document into a file that
 * rewrites to the same bytes.
 */
package mellaRel.editor;

import static org.junit.jupiter.api.Assertions.*;

import app.bank.Bank;
import common.AppInfo;
import common.DeviceType;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import javax.swing.*;
import javax.swing.undo.UndoableEditSupport;
import mellaRel.PatchFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testutil.Dialogs;

/** File > New, Open, Save As as the main window runs them on a document window. */
class PxInternalFrameTest {

    @TempDir
    File dir;

    /**
     * Lets lambdas that throw checked exceptions run through edt().
     */
    interface Job { void run() throws Exception; }

    /**
     * Runs j on the event thread and blocks until it ends; a checked exception is wrapped in a
     * RuntimeException, which invokeAndWait rethrows wrapped in an InvocationTargetException.
     */
    static void edt(Job j) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try { j.run(); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    /**
     * The window last built by open(), read by the tests after each call; every later open()
     * replaces it.
     */
    PxInternalFrame frame;

    /**
     * A null banks picks the constructor without a section choice, used to open a file or a blank
     * synthesizer document; otherwise the sections chosen in a New dialog are passed in.
     */
    PxInternalFrame open(File f, DeviceType t, Vector banks, boolean list, boolean globals) throws Exception {
        edt(() -> frame = banks == null
                ? new PxInternalFrame(new AppInfo(null), f, t, new UndoableEditSupport(), new JDesktopPane(), null, null, false, false, false, false)
                : new PxInternalFrame(new AppInfo(null), f, t, banks, list, globals, new UndoableEditSupport(), new JDesktopPane(), null, null, false, false, false, false));
        // Loading runs only for an existing file, as a second event-thread task after the window
        // exists.
        if (f != null && f.exists()) edt(() -> frame.load(null, f));
        return frame;
    }

    @Test
    void newFileHoldsOnlyTheTickedSections() throws Exception {
        // Clears earlier messages and makes sure the timer that answers dialogs is running before
        // any dialog opens.
        Dialogs.start();
        NewFileDialog n = new NewFileDialog(), e = new NewFileDialog();
        // Runs when the Dialogs timer finds the New dialog showing: only U2 and Global Parameters
        // stay ticked, then the first JButton found depth-first in the dialog is clicked.
        Dialogs.other(d -> {
            n.optionsPanel.programBankU1Box.setSelected(false);
            n.optionsPanel.programBankU2Box.setSelected(true);
            n.optionsPanel.programBankU3Box.setSelected(false);
            n.optionsPanel.programBankU4Box.setSelected(false);
            n.optionsPanel.playListBox.setSelected(false);
            n.optionsPanel.globalParametersBox.setSelected(true);
            Dialogs.find(d, JButton.class).doClick();
        });
        // show() is modal, so this event-thread task returns only after the handler has closed the
        // dialog.
        edt(() -> n.show(new JFrame()));
        assertFalse(n.isCancelled());
        PatchFactory doc = open(null, DeviceType.PX_SYX, n.getSelectedBanks(), n.isPlayList(), n.isGlobalParameters()).getDocument();
        // Only U2 is present, with a full 128 programs; with no play list and with globals ticked,
        // the document holds 2 items.
        assertEquals(List.of(Bank.U2), doc.getProgramBanks().getBanks());
        assertEquals(128, doc.getBank(Bank.U2).size());
        assertFalse(doc.hasPlayLists());
        assertTrue(doc.hasGlobalParameters());
        assertEquals(2, doc.getItems().size());
        assertTrue(frame.isNew());

        // Replaces the handler for the second dialog: the root pane's ESCAPE action closes it,
        // which must count as a cancel.
        Dialogs.other(d -> d.getRootPane().getActionMap().get("ESCAPE").actionPerformed(null));
        edt(() -> e.show(new JFrame()));
        assertTrue(e.isCancelled());
    }

    @Test
    void openShowsBanksNamesPlayListAndGlobals() throws Exception {
        File text = new File(dir, "notes.txt");
        Files.writeString(text.toPath(), "not a sysex file\n");
        Dialogs.start();
        // A load that hangs on a non-sysex file fails the test after 20 seconds instead of
        // blocking the run.
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> open(text, DeviceType.PX_SYX, null, false, false));
        // Dialogs records the error dialog's message; the whole list is printed if the text never
        // appears.
        assertTrue(Dialogs.await("No Px data found", 2000), Dialogs.messages().toString());

        File f = new File(dir, "project.syx");
        PatchFactory px = new PatchFactory(f, DeviceType.PX_SYX, new Vector<>(List.of(Bank.U1)), true, true);
        // addBank(U3, 3) makes a short bank of 3 programs, which must keep that size through the
        // write and read.
        px.getProgramBanks().addBank(Bank.U3, 3).getProgram(2).setName("Bell");
        px.getBank(Bank.U1).getProgram(1).setName("Warm Pad");
        px.getBank(Bank.U1).getProgram(6).setName("Bass");
        // setLow(6) points the entry at U1 index 6, named Bass; its label reads U1-P007 because
        // program numbers are shown counting from 1.
        px.getPlayLists().getSet(0).getList(1).getProgram(2).setLow(6);
        px.getGlobalParameters().readData(new ByteArrayInputStream(new byte[] {1, 2, -1}));
        px.write();

        PatchFactory doc = open(f, DeviceType.PX_SYX, null, false, false).getDocument();
        assertEquals(List.of(Bank.U1, Bank.U3), doc.getProgramBanks().getBanks());
        assertEquals(128, doc.getBank(Bank.U1).size());
        assertEquals(3, doc.getBank(Bank.U3).size());
        assertEquals("Warm Pad", doc.getBank(Bank.U1).getProgram(1).getName());
        assertEquals("Bass", doc.getBank(Bank.U1).getProgram(6).getName());
        assertEquals("Bell", doc.getBank(Bank.U3).getProgram(2).getName());
        assertEquals("U1-P007: Bass", doc.getPlayLists().getSet(0).getList(1).getProgram(2).getLabel());
        assertEquals("Global Parameters (2)", doc.getGlobalParameters().toString());
        assertEquals("project.syx", frame.getTitle());

    }

    @Test
    void saveAsConvertsTheSynthesizerAndReopensTheSameDumps() throws Exception {
        File f = new File(dir, "synth.syx"), g = new File(dir, "again.syx");
        // A synthesizer document opens with no file, so nothing is loaded.
        PatchFactory synth = open(null, DeviceType.PROPHET_X_SYNTHESIZER, null, false, false).getDocument();
        synth.getBank(Bank.U2).getProgram(3).setName("Lead");
        // 128 + 3 is slot 3 of U2, whose programs start at 128; it reads back below as U2-P004:
        // Lead.
        synth.getPlayLists().getSet(9).getList(3).getProgram(3).setProgramNumber(128 + 3);
        // Kept because the open() below replaces frame.
        PxInternalFrame s = frame;
        edt(s::updateStatus);
        // A modified document shows a trailing asterisk in the title.
        assertTrue(s.getTitle().endsWith("*"));
        Dialogs.start();
        // The Save As chooser gets the SYSEX filter and the target file, and is then approved.
        Dialogs.other(d -> {
            JFileChooser c = Dialogs.find(d, JFileChooser.class);
            for (javax.swing.filechooser.FileFilter ff : c.getChoosableFileFilters())
                if (ff.getDescription().startsWith("SYSEX")) c.setFileFilter(ff);
            c.setSelectedFile(f);
            c.approveSelection();
        });
        edt(() -> assertTrue(s.save(true)));
        // Saving converts the document type to PX_SYX, and the window becomes a saved, unmodified
        // file.
        assertEquals(DeviceType.PX_SYX, s.getDocument().getType());
        assertEquals("synth.syx", s.getTitle());
        assertFalse(s.isNew() || s.getDocument().isModified());

        PatchFactory doc = open(f, DeviceType.PX_SYX, null, false, false).getDocument();
        assertEquals("Lead", doc.getBank(Bank.U2).getProgram(3).getName());
        assertEquals("U2-P004: Lead", doc.getPlayLists().getSet(9).getList(3).getProgram(3).getLabel());
        // Writing the reread document to a second file must give the same bytes as the saved one.
        doc.setFile(g);
        doc.write();
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(g.toPath()));
    }
}
