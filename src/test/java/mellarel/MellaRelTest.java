/*
 * Drives the main window through Swing on the event thread. app() launches the program once per
 * JVM and finds the window holding the synthesizer document; each test then works its menus,
 * dialogs and internal frames. edt runs assertions on the event thread and rethrows their failures
 * on the caller's thread, so a failed assertion fails the test. frames, findFrame, find and
 * menuItem locate windows and components by type, document or text, and project writes small
 * project files into the settings folder. All tests share one running app, the settings folder and
 * the AppSettings statics, so tests that change settings restore them in finally blocks.
 */
package mellaRel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.*;
import javax.swing.tree.TreeModel;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import app.bank.Bank;
import app.globals.GlobalParams;
import app.paste.PasteAction;
import common.DeviceType;
import common.EditorFrame;
import common.core.AppSettings;
import common.core.midi.MidiDeviceBase;
import common.data.BankTableId;
import mellaRel.editor.PatchTableModel;
import mellaRel.editor.PxInternalFrame;
import testutil.Dialogs;

/** The main window: start, recent files, settings, help, window state, library. */
public class MellaRelTest {

    /**
     * Settings folder, read once at class load. app() clears saved window and history state here,
     * and project() writes its files here.
     */
    static final File HOME = AppSettings.getSettingsFolder();

    /** Starts the program through main once per JVM, with a clean settings folder. */
    public static MellaRel app() throws Exception {
        // A null synthesizer means main has not run yet in this JVM. Every later call skips
        // start-up and only looks the window up again.
        if (MellaRel.getSynthesizer() == null) {
            new File(HOME, "work").mkdirs();
            // Deleting windows.dat and history.dat before main runs means no saved window layout
            // or recent-file list is carried into this run.
            new File(HOME, "windows.dat").delete();
            new File(HOME, "history.dat").delete();
            // The work directory is set to HOME/work and saved before main runs, so the program
            // reads it on start. libraryOpensAndIsSaved later expects library.syx there.
            AppSettings.workDirectory = new File(HOME, "work").getPath();
            AppSettings.save();
            MellaRel.main(new String[0]);
            // Polls every 50 ms for up to 200 rounds, about 10 seconds, until main has created the
            // synthesizer. On timeout the loop just ends and the lookup below returns null.
            for (int i = 0; i < 200 && MellaRel.getSynthesizer() == null; i++) {
                Thread.sleep(50);
            }
            // An empty task run through invokeAndWait finishes only after the events already
            // queued by start-up, so the window is built before any test touches it.
            edt(() -> {});
        }
        for (Frame f : Frame.getFrames()) {
            // The main window is the MellaRel frame whose desktop holds the synthesizer's internal
            // frame, matched by identity in findFrame.
            if (f instanceof MellaRel && frames((MellaRel) f).contains(findFrame((MellaRel) f, MellaRel.getSynthesizer()))) {
                return (MellaRel) f;
            }
        }
        return null;
    }

    public static void edt(Executable r) throws Exception {
        // A one-element array lets the lambda hand a throwable back out of the event thread.
        Throwable[] t = { null };
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.execute();
            } catch (Throwable e) {
                t[0] = e;
            }
        });
        // Errors, including the AssertionError thrown by a failed assertion, are rethrown
        // unchanged. Any other throwable is wrapped in an AssertionError, so it fails the test the
        // same way.
        if (t[0] instanceof Error) {
            throw (Error) t[0];
        } else if (t[0] != null) {
            throw new AssertionError(t[0]);
        }
    }

    static List<EditorFrame> frames(MellaRel app) {
        List<EditorFrame> list = new ArrayList<EditorFrame>();
        // Casts the content pane to JDesktopPane and each internal frame to EditorFrame, so any
        // other kind of frame on the desktop throws ClassCastException.
        for (JInternalFrame f : ((JDesktopPane) app.getContentPane()).getAllFrames()) {
            list.add((EditorFrame) f);
        }
        return list;
    }

    static EditorFrame findFrame(MellaRel app, Object document) {
        for (EditorFrame f : frames(app)) {
            // Checks identity with the document first, then equality with the document's file, so
            // a File argument finds the window that has that file open.
            if (f.getDocument() == document || f.getDocument().getFile().equals(document)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that adds every descendant of c that is an instance of type to found, in
     * component order. found is also returned, so callers can index the result by position.
     */
    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /** A project file holding bank U1 (program 0 named name), the play list and the globals. */
    static File project(String file, String name) throws Exception {
        Vector<Bank> banks = new Vector<Bank>();
        banks.add(Bank.U1);
        // The file is created in HOME, so a second call with the same file name overwrites the
        // earlier project.
        PatchFactory px = new PatchFactory(new File(HOME, file), DeviceType.PX_SYX, banks, true, true);
        px.getBank(Bank.U1).getProgram(0).setName(name);
        px.write();
        return px.getFile();
    }

    static JMenuItem menuItem(MellaRel app, String menu, String item) {
        for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++) {
            JMenu jm = app.getJMenuBar().getMenu(m);
            // The menu title test sits in the loop condition, so menus with another title are
            // skipped without scanning their items. Null entries, which JMenu.getItem gives for
            // non-item components, are passed over. Returns null when nothing matches.
            for (int i = 0; jm.getText().equals(menu) && i < jm.getItemCount(); i++) {
                if (jm.getItem(i) != null && jm.getItem(i).getText().equals(item)) {
                    return jm.getItem(i);
                }
            }
        }
        return null;
    }

    @Test
    void startShowsSynthesizerWithTreeAndTable() throws Exception {
        MellaRel app = app();
        edt(() -> {
            assertEquals(5, app.getJMenuBar().getMenuCount());
            EditorFrame f = findFrame(app, MellaRel.getSynthesizer());
            assertTrue(f instanceof PxInternalFrame && f.isShowing() && f.isSynthesizer());
            assertEquals(DeviceType.PROPHET_X_SYNTHESIZER, f.getDocument().getType());
            TreeModel m = ((JTree) f.getTree()).getModel();
            // The tree root is expected to have three children in this order: the program banks,
            // the play-list sets and the global parameters.
            Object root = m.getRoot(), banks = m.getChild(root, 0), lists = m.getChild(root, 1);
            assertEquals(3, m.getChildCount(root));
            assertEquals(4, m.getChildCount(banks));
            for (int b = 0; b < 4; b++) {
                assertEquals("Bank U" + (b + 1), m.getChild(banks, b).toString());
                assertEquals(128, m.getChildCount(m.getChild(banks, b)));
            }
            // Ten play-list sets are expected, each with four lists of four entries.
            assertEquals(10, m.getChildCount(lists));
            for (int s = 0; s < 10; s++) {
                assertEquals(4, m.getChildCount(m.getChild(lists, s)));
                for (int l = 0; l < 4; l++) {
                    assertEquals(4, m.getChildCount(m.getChild(m.getChild(lists, s), l)));
                }
            }
            assertTrue(m.getChild(root, 2) instanceof GlobalParams);
            assertTrue(((JTable) f.getTable()).isShowing());
            // The table starts with three rows, the same count as the root's children.
            assertEquals(3, ((JTable) f.getTable()).getRowCount());
        });
    }

    @Test
    void recentFilesNewestFirstAndReopen() throws Exception {
        MellaRel app = app();
        // The two projects get different program names, so the reopen below can be checked by
        // name.
        File a = project("recentA.syx", "Alpha"), b = project("recentB.syx", "Beta");
        // Dialogs.messages() must come back empty at the end, so no dialog may appear during the
        // opens.
        Dialogs.start();
        edt(() -> {
            app.openFile(a);
            app.openFile(b);
            JMenu menu = app.getFileMenu();
            // Recent-file entries are expected as the last items of the File menu, numbered from 1
            // with the newest first. After opening a and then b, b is item n-2 and a is item n-1.
            int n = menu.getItemCount();
            assertEquals("1: " + b.getAbsolutePath(), menu.getItem(n - 2).getText());
            assertEquals("2: " + a.getAbsolutePath(), menu.getItem(n - 1).getText());
            // a's window is closed and its recent entry clicked. The program name Alpha confirms
            // the file was opened again from disk.
            findFrame(app, a).dispose();
            menu.getItem(n - 1).doClick();
            assertEquals("Alpha", findFrame(app, a).getDocument().getBank(Bank.U1).getProgram(0).getName());
            // Reopening moves a to the top while the item count stays n, so the list is reordered
            // rather than given a duplicate entry.
            assertEquals("1: " + a.getAbsolutePath(), menu.getItem(n - 2).getText());
            assertEquals(n, menu.getItemCount());
        });
        assertEquals(List.of(), Dialogs.messages());
    }

    @Test
    void settingsDialogOkSavesAndApplies() throws Exception {
        app();
        // Saves the settings this test changes so finally can restore and save them. The trace
        // flag is put back inside the test itself.
        String work = AppSettings.workDirectory, in = AppSettings.primaryMidiIn;
        int device = AppSettings.deviceNumber;
        // The input port is blanked before the dialog opens, so the saved value can only come from
        // the combo box selection.
        AppSettings.primaryMidiIn = "";
        try {
            edt(() -> {
                SettingsDialog d = new SettingsDialog(app());
                // Components are picked by position in depth-first order. The first combo box is
                // the MIDI input port, the first spinner is the device number and the second text
                // field is the work directory, as the asserts after load show.
                List<JComboBox> ports = find(d, JComboBox.class, new ArrayList<JComboBox>());
                ports.get(0).setSelectedItem("Synth Stand-in");
                assertEquals("Synth Stand-in", ports.get(0).getSelectedItem());
                // The spinner is set to 3, but deviceNumber is expected to be 2 after load, so the
                // stored value is one less than the shown value.
                find(d, JSpinner.class, new ArrayList<JSpinner>()).get(0).setValue(3);
                find(d, JTextField.class, new ArrayList<JTextField>()).get(1).setText(HOME.getPath());
                for (JCheckBox c : find(d, JCheckBox.class, new ArrayList<JCheckBox>())) {
                    if (c.getText().equals("Trace MIDI")) {
                        c.setSelected(!c.isSelected());
                    }
                }
                // The expected trace value is the opposite of the current AppSettings value, read
                // before OK applies the dialog.
                boolean trace = !AppSettings.traceMidi;
                for (JButton button : find(d, JButton.class, new ArrayList<JButton>())) {
                    if (button.getText().equals("OK")) {
                        button.doClick();
                    }
                }
                // OK must dispose the dialog and apply the port to the MIDI layer at once.
                assertFalse(d.isDisplayable());
                assertEquals("Synth Stand-in", MidiDeviceBase.getInputPort());
                // These fields are blanked and then reloaded from disk, so the asserts check what
                // was saved rather than what is still in memory.
                AppSettings.primaryMidiIn = "";
                AppSettings.deviceNumber = 0;
                AppSettings.load();
                assertEquals("Synth Stand-in", AppSettings.primaryMidiIn);
                assertEquals(2, AppSettings.deviceNumber);
                assertEquals(HOME.getPath(), AppSettings.workDirectory);
                assertEquals(trace, AppSettings.traceMidi);
                AppSettings.traceMidi = !trace;
            });
        } finally {
            AppSettings.workDirectory = work;
            AppSettings.primaryMidiIn = in;
            AppSettings.deviceNumber = device;
            AppSettings.save();
            // Reinitializes MIDI so the restored port names take effect for later tests.
            mellarel.sysex.MidiTools.initialize();
        }
    }

    @Test
    void helpSetIdsAndF1() throws Exception {
        MellaRel app = app();
        ClassLoader cl = getClass().getClassLoader();
        // Loads the help set from the class path and checks that the help IDs the program uses
        // resolve in its combined map.
        HelpSet hs = new HelpSet(cl, HelpSet.findHelpSet(cl, "help/MellaRel.hs"));
        assertTrue(hs.getCombinedMap().isValidID("FileNew", hs));
        assertTrue(hs.getCombinedMap().isValidID("Midi Channel", hs));
        assertEquals("Contents", CSH.getHelpIDString(app.getRootPane()));
        Dialogs.start();
        // After the click returns, every open window is scanned, and any JDialog whose root pane
        // carries the FileNew help ID counts as found.
        edt(() -> menuItem(app, "File", "New...").doClick());
        boolean found = false;
        for (Window w : Window.getWindows()) {
            found |= w instanceof JDialog && "FileNew".equals(CSH.getHelpIDString(((JDialog) w).getRootPane()));
        }
        assertTrue(found);
    }

    @Test
    void windowStateComesBack() throws Exception {
        MellaRel app = app();
        File a = project("state.syx", "State");
        // saveWindows and restoreWindows are private, so they are reached through reflection and
        // made accessible.
        Method save = MellaRel.class.getDeclaredMethod("saveWindows");
        Method restore = MellaRel.class.getDeclaredMethod("restoreWindows");
        save.setAccessible(true);
        restore.setAccessible(true);
        Dialogs.start();
        try {
            edt(() -> {
                app.openFile(a);
                EditorFrame f = findFrame(app, a), synth = findFrame(app, MellaRel.getSynthesizer());
                // Gives each window distinct state. The project window gets bounds, maximized
                // state, a bank table view and selection; the synthesizer is iconified.
                f.setBounds(30, 40, 500, 300);
                // The bounds are set before maximizing, so they become the normal bounds that are
                // checked after restore.
                f.setMaximum(true);
                tableModel(f).setMapping(BankTableId.PROGRAM_BANK_U1_TABLE);
                synth.setIcon(true);
                f.setSelected(true);
                save.invoke(app);
                // After saving, the state is undone: the project window is closed and the
                // synthesizer deiconified. restore must then bring back each piece.
                f.dispose();
                synth.setIcon(false);
                restore.invoke(app);
                // The restored window is a new frame, so it is looked up again by file.
                f = findFrame(app, a);
                assertEquals(new Rectangle(30, 40, 500, 300), f.getNormalBounds());
                assertTrue(f.isMaximum());
                assertEquals(BankTableId.PROGRAM_BANK_U1_TABLE, tableModel(f).getMapping());
                // 128 rows show that the bank view was applied to the table, not only stored in
                // the model.
                assertEquals(128, ((JTable) f.getTable()).getRowCount());
                assertTrue(f.isSelected());
                assertTrue(synth.isIcon());
                // Deiconifies the synthesizer and closes the window, so other tests on the shared
                // app start from the same state.
                synth.setIcon(false);
                f.dispose();
            });
        } finally {
            // Removes the saved window state, so a later start in this folder restores nothing.
            new File(HOME, "windows.dat").delete();
        }
    }

    static PatchTableModel tableModel(EditorFrame f) {
        return (PatchTableModel) ((JTable) f.getTable()).getModel();
    }

    @Test
    void libraryOpensAndIsSaved() throws Exception {
        MellaRel app = app();
        // The library is expected at library.syx in the work directory. Deleting it first means
        // the reopen below can only see what this test saves.
        File file = new File(AppSettings.workDirectory, "library.syx");
        file.delete();
        // The project is read back into a separate document that serves as the paste source.
        PatchFactory source = new PatchFactory(project("lib.syx", "Lib"), DeviceType.PX_SYX);
        source.read(null, false);
        Dialogs.start();
        // Approves whatever file chooser appears. The final assertion expects exactly one recorded
        // message, titled for choosing the file to save to.
        Dialogs.other(d -> Dialogs.find(d, JFileChooser.class).approveSelection());
        edt(() -> {
            menuItem(app, "Window", "Library").doClick();
            // The opened library is expected to be the desktop's selected internal frame.
            EditorFrame lib = (EditorFrame) ((JDesktopPane) app.getContentPane()).getSelectedFrame();
            assertTrue(lib.isLibrary());
            assertEquals(DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY, lib.getDocument().getType());
            assertEquals(file, lib.getDocument().getFile());
            // Copies the source into the library through a fresh UndoableEditSupport, so no undo
            // listener receives the edit.
            PasteAction.pasteBetween(TransferHandler.COPY, source, lib.getDocument(), new UndoableEditSupport());
            // save(false) must succeed and keep library.syx as the document's file.
            assertTrue(lib.save(false));
            assertEquals(file, lib.getDocument().getFile());
            lib.dispose();
            // Reopening reads the saved file, so program 0 of U1 now carries the pasted name Lib.
            menuItem(app, "Window", "Library").doClick();
            lib = (EditorFrame) ((JDesktopPane) app.getContentPane()).getSelectedFrame();
            assertTrue(lib.isLibrary());
            assertEquals("Lib", lib.getDocument().getBank(Bank.U1).getProgram(0).getName());
            lib.dispose();
        });
        assertEquals(List.of("MellaRel - Select the file to save to"), Dialogs.messages());
    }
}
