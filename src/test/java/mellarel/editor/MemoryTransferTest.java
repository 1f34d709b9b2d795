/*
 * Exercises the tree popup actions that export programs, play lists and global parameters to the
 * synthesizer on the configured MIDI port and import them back, including undo of each import.
 * tree() builds a SynthTree whose undo support adds every posted edit to the posted queue.
 * importFrom waits on that queue because an import finishes in the background. run() selects the
 * given nodes and fires an action on the event thread, the same way a popup click would. Before
 * each test, ports() resets the MIDI ports, turns live mode off and restarts Dialogs.
 */
package mellaRel.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.bank.Bank;
import app.bank.ProgramBank;
import app.transfer.ExportToMemory;
import common.DeviceType;
import common.EditorView;
import common.FileMenuOwner;
import common.core.AppSettings;
import common.core.midi.MidiDeviceBase;
import common.patch.Patch;
import mellaRel.PatchFactory;
import mellarel.sysex.MidiTools;
import testutil.Dialogs;

/** The tree popups move data to and from the stand-in synthesizer. */
class MemoryTransferTest {

    /** The window a tree reports to, in a main window that does nothing. */
    static final class View extends EditorView {
        /**
         * Every method is empty or returns null, so the tree can call its main window without a
         * real frame.
         */
        final FileMenuOwner main = new FileMenuOwner() {
            public JMenu getFileMenu() { return null; }
            public void openFile(File f) {}
            public void refresh() {}
            public void refreshDisplay() {}
        };
        public FileMenuOwner getFrame() { return main; }
        public FileMenuOwner getMainFrame() { return main; }
        public void refresh() {}
    }

    /**
     * JUnit creates a new instance for each test by default, so each test gets its own empty
     * queue.
     */
    final BlockingQueue<UndoableEdit> posted = new LinkedBlockingQueue<>();

    @BeforeEach
    void ports() {
        AppSettings.primaryMidiIn = AppSettings.primaryMidiOut = "Synth Stand-in";
        AppSettings.liveMode = false;
        MidiTools.initialize();
        MidiDeviceBase.restoreTimeout(300);
        Dialogs.start();
    }

    SynthTree tree(PatchFactory doc) {
        SynthTree t = new SynthTree(doc, new UndoableEditSupport(), null, new View());
        // The listener adds each edit to posted from whatever thread posts it, and the blocking
        // queue lets the test thread wait for it.
        t.undoSupport.addUndoableEditListener(e -> posted.add(e.getEdit()));
        return t;
    }

    static TreePath path(Patch p) {
        // Builds the path from the root down by recursing through getParent. A node with no parent
        // becomes a one-element path, and each child is appended after its parent's path.
        return p.getParent() == null ? new TreePath(p) : path(p.getParent()).pathByAddingChild(p);
    }

    /** Selects nodes in the tree and runs the popup action as the event thread does. */
    static void run(SynthTree t, Action a, Patch... nodes) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TreePath[] paths = new TreePath[nodes.length];
            for (int i = 0; i < nodes.length; i++)
                paths[i] = path(nodes[i]);
            t.setSelectionPaths(paths);
            // A null event is passed, so the action has to work from the tree's selection alone.
            a.actionPerformed(null);
        });
    }

    /** Import from memory runs in the background; its edit is posted when done. */
    UndoableEdit importFrom(SynthTree t, Patch... nodes) throws Exception {
        // RunTaskAction runs the import on the selection. The edit is awaited for up to 10
        // seconds, and if none arrives the test fails.
        run(t, new RunTaskAction(t), nodes);
        UndoableEdit e = posted.poll(10, TimeUnit.SECONDS);
        assertNotNull(e);
        return e;
    }

    static byte[] bytes(Patch p) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Serializes through writeData, so two documents' globals can be compared byte for byte.
        p.writeData(out);
        return out.toByteArray();
    }

    @Test
    void exportToMemoryThenImportIntoNewDocumentBringsTheSameDataBack() throws Exception {
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        ProgramBank u3 = doc.getBank(Bank.U3);
        u3.getProgram(10).setName("Brass Pad");
        u3.getProgram(11).setName("Solo Lead");
        // Play-list set 2, list 1, entry 3 gets program number 300, so the play-list round trip
        // carries a value that differs from a new document's 0.
        doc.getPlayLists().get(2).getList(1).getProgram(3).setProgramNumber(300);
        // Three bytes are read into the globals. The undo check below expects 33 zero bytes, so
        // the globals serialize to 33 bytes.
        doc.getGlobalParameters().readData(new ByteArrayInputStream(new byte[] {5, 6, 7}));
        SynthTree out = tree(doc);
        Action export = new TreeExportToMemoryAction(out);
        // Three exports: two programs together, then the whole play-list node, then the globals.
        run(out, export, u3.getProgram(10), u3.getProgram(11));
        run(out, export, doc.getPlayLists());
        run(out, export, doc.getGlobalParameters());

        // The imports go into a new document, so any matching value must have come from the
        // device.
        PatchFactory copy = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        ProgramBank c3 = copy.getBank(Bank.U3);
        SynthTree in = tree(copy);
        UndoableEdit programs = importFrom(in, c3.getProgram(10), c3.getProgram(11));
        UndoableEdit lists = importFrom(in, copy.getPlayLists());
        UndoableEdit globals = importFrom(in, copy.getGlobalParameters());
        assertEquals("Brass Pad", c3.getProgram(10).getName());
        assertEquals("Solo Lead", c3.getProgram(11).getName());
        assertArrayEquals(u3.getProgram(11).toBytes(), c3.getProgram(11).toBytes());
        assertEquals(300, copy.getPlayLists().get(2).getList(1).getProgram(3).getProgramNumber());
        assertArrayEquals(bytes(doc.getGlobalParameters()), bytes(copy.getGlobalParameters()));

        // The edits are undone newest first, and the values return to a new document's defaults:
        // an empty name, program number 0 and zeroed globals.
        globals.undo();
        lists.undo();
        programs.undo();
        assertEquals("", c3.getProgram(10).getName());
        assertEquals(0, copy.getPlayLists().get(2).getList(1).getProgram(3).getProgramNumber());
        assertArrayEquals(new byte[33], bytes(copy.getGlobalParameters()));
    }

    @Test
    void exportMirroredIntoAnotherDocumentIsUndoneThere() throws Exception {
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        PatchFactory mirror = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        doc.getBank(Bank.U1).getProgram(3).setName("New");
        mirror.getBank(Bank.U1).getProgram(3).setName("Old");
        // ExportToMemory is given the mirror document. redo copies the program into it, and undo
        // puts back the name the mirror had before.
        UndoableEdit export = new ExportToMemory(null, mirror, new Patch[] {doc.getBank(Bank.U1).getProgram(3)});
        export.redo();
        assertEquals("New", mirror.getBank(Bank.U1).getProgram(3).getName());
        export.undo();
        assertEquals("Old", mirror.getBank(Bank.U1).getProgram(3).getName());
    }

    @Test
    void failingImportAsksWhetherToGoOn() throws Exception {
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        ProgramBank u1 = doc.getBank(Bank.U1);
        SynthTree t = tree(doc);
        // Sets the standin.silent system property for this test only; finally clears it so it does
        // not carry over into other tests.
        System.setProperty("standin.silent", "true");
        try {
            // Even a failing import must post an edit, because importFrom asserts that one
            // arrives.
            importFrom(t, u1.getProgram(0), u1.getProgram(1));
            // Under the default answer, the continue question is expected twice for these two
            // programs.
            assertEquals(2, asks());
            Dialogs.start();
            // After the restart, Dialogs counts messages afresh. Answering No is expected to end
            // the import after the first question, leaving a count of one.
            Dialogs.answer(JOptionPane.NO_OPTION);
            importFrom(t, u1.getProgram(0), u1.getProgram(1));
            assertEquals(1, asks());
        } finally {
            System.clearProperty("standin.silent");
        }
    }

    static long asks() {
        // Counts the recorded dialog messages that contain the continue prompt text.
        return Dialogs.messages().stream().filter(m -> m.contains("Continue with the remaining")).count();
    }

    @Test
    void exportToEditBufferThenImportIntoAnotherSlotGivesTheSameProgram() throws Exception {
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        ProgramBank u2 = doc.getBank(Bank.U2);
        u2.getProgram(5).setName("Edit Me");
        SynthTree t = tree(doc);
        // Exports program 5 to the edit buffer, then imports the buffer into slot 40 of the same
        // bank.
        run(t, new TreeExportToEditBufferAction(t), u2.getProgram(5));
        run(t, new ImportBufferAction(t), u2.getProgram(40));
        assertEquals("Edit Me", u2.getProgram(40).getName());
        assertArrayEquals(u2.getProgram(5).toBytes(), u2.getProgram(40).toBytes());
        // poll without a timeout expects the buffer import to have posted its edit already, and
        // undoing it empties slot 40 again.
        posted.poll().undo();
        assertEquals("", u2.getProgram(40).getName());
    }
}
