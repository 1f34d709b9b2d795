/*
 * Runs the editor's main window. main loads the settings and sets up MIDI, then builds the window
 * on the Swing event thread and reopens the windows recorded at the last exit. Each document lives
 * in an internal frame on one desktop. Every frame gets its own UndoableEditSupport, and all of
 * their edits land in the single UndoManager, so Undo acts on the latest edit from any window.
 * Menu commands find their target through the desktop's selected frame and, for Edit commands,
 * through that frame's last-focused table or tree. Exit writes the settings, the recent-file list
 * and the window layout before the process ends.
 */
package mellaRel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import app.export.HtmlExporter;
import app.export.XmlExporter;
import app.export.XmlSpreadsheetExporter;
import common.AppFileChooser;
import common.AppInfo;
import common.AppLog;
import common.ChildWindowState;
import common.DeviceType;
import common.EditorFrame;
import common.FileHistory;
import common.FileMenuOwner;
import common.core.AppSettings;
import common.core.Device;
import common.core.TableView;
import common.core.TreeView;
import common.core.midi.MidiPortId;
import mellaRel.editor.ExportDialog;
import mellaRel.editor.FileChooser;
import mellaRel.editor.NewFileDialog;
import mellaRel.editor.PatchTableModel;
import mellaRel.editor.PxInternalFrame;
import mellarel.sysex.MidiTools;

/**
 * The start class and main window: a desktop holding the Synthesizer window and the document
 * windows, with the File, Edit, MIDI, Window and Help menus. The recent files and the windows open
 * at exit are kept next to the settings file.
 */
public final class MellaRel extends FileMenuOwner {

    /**
     * Assigned on the event thread inside main's invokeLater block; until then getSynthesizer
     * gives null.
     */
    private static MellaRel instance;

    private final JDesktopPane desktop = new JDesktopPane();
    private final JMenu fileMenu = new JMenu("File");
    private final JMenuItem undoItem = new JMenuItem("Undo");
    private final JMenuItem redoItem = new JMenuItem("Redo");
    private final UndoManager undoManager = new UndoManager();
    private final AppInfo appInfo = new AppInfo(this);
    private HelpSet helpSet;
    private HelpBroker helpBroker;
    private FileHistory fileHistory;
    private PxInternalFrame synthFrame;
    /**
     * Null until the Library window is first opened; openLibrary reuses it while it is open and
     * builds a fresh one once it has been closed.
     */
    private PxInternalFrame libraryFrame;

    public static void main(String[] args) {
        // Settings are loaded before MIDI setup and before any window exists, because the
        // constructor, menus and choosers read AppSettings fields.
        AppSettings.load();
        MidiTools.initialize();
        SwingUtilities.invokeLater(() -> {
            instance = new MellaRel();
            instance.setVisible(true);
            // restoreWindows runs last, once synthFrame exists, because a saved Synthesizer state
            // is applied to that existing frame.
            instance.restoreWindows();
        });
    }

    /** The document of the Synthesizer window. */
    public static PatchFactory getSynthesizer() {
        return instance == null ? null : instance.synthFrame.getDocument();
    }

    private MellaRel() {
        super();
        setTitle(AppInfo.getAppName());
        // Help is loaded before the frames are built, since helpSet and helpBroker are passed into
        // each PxInternalFrame; if loading fails both stay null.
        loadHelp();

        JMenu menu;
        JMenuBar bar = new JMenuBar();
        bar.add(fileMenu);
        // item adds a Ctrl accelerator only for a non-zero key code, so passing 0 means the item
        // has no shortcut.
        item(fileMenu, "New...", KeyEvent.VK_N, e -> newFile());
        item(fileMenu, "Open...", KeyEvent.VK_O, e -> open());
        item(fileMenu, "Save", KeyEvent.VK_S, e -> save(false));
        item(fileMenu, "Save As...", 0, e -> save(true));
        item(fileMenu, "Close", KeyEvent.VK_W, e -> close());
        fileMenu.addSeparator();
        menu = new JMenu("Export");
        fileMenu.add(menu);
        // export's switch maps 0 to HTML, 1 to XML, 2 to XML Spreadsheet, and any other value to a
        // SysEx copy.
        item(menu, "HTML...", 0, e -> export(0));
        item(menu, "XML...", 0, e -> export(1));
        item(menu, "XML Spreadsheet...", 0, e -> export(2));
        item(menu, "SysEx File...", 0, e -> export(3));
        fileMenu.addSeparator();
        item(fileMenu, "Exit", KeyEvent.VK_Q, e -> exit());

        bar.add(menu = new JMenu("Edit"));
        // Undo and Redo are fields rather than items made by item, because refresh rewrites their
        // text and enabled state after every edit.
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undoItem.addActionListener(e -> undo(true));
        menu.add(undoItem);
        redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        redoItem.addActionListener(e -> undo(false));
        menu.add(redoItem);
        menu.addSeparator();
        // The shared TransferHandler actions supply the action name; transfer prefers the focused
        // view's own action of that name.
        item(menu, "Cut", 0, e -> transfer(TransferHandler.getCutAction()));
        item(menu, "Copy", 0, e -> transfer(TransferHandler.getCopyAction()));
        item(menu, "Paste", 0, e -> transfer(TransferHandler.getPasteAction()));
        item(menu, "Delete", 0, e -> delete());

        bar.add(menu = new JMenu("MIDI"));
        item(menu, "Test Interface", 0, e -> MidiTools.testMidiInterface(this,
                AppSettings.primaryMidiIn, AppSettings.primaryMidiOut, AppSettings.deviceNumber, 0, false));
        item(menu, "Router", 0, e -> openRouter());
        item(menu, "Send Selected", 0, e -> getSynthesizer().sendSelected(this, true));
        item(menu, "Settings...", 0, e -> new SettingsDialog(this).setVisible(true));

        bar.add(menu = new JMenu("Window"));
        item(menu, "Synthesizer", 0, e -> select(synthFrame));
        item(menu, "Library", 0, e -> openLibrary());

        bar.add(menu = new JMenu("Help"));
        item(menu, "Contents", 0, e -> showHelp());
        setJMenuBar(bar);

        // The recent-file list is stored as history.dat in the settings folder and is loaded once
        // at start.
        fileHistory = new FileHistory(this, new File(AppSettings.getSettingsFolder(), "history.dat").getPath());
        fileHistory.load();

        setContentPane(desktop);
        setSize(1000, 700);
        setLocationRelativeTo(null);
        // Closing the window does nothing by itself; the listener below routes it through exit, so
        // the saving steps always run.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        AppInfo.setHelpId(getRootPane(), "Contents");

        // The Synthesizer window has no file and is made unclosable, so Close never removes it and
        // restoreWindows can always reuse it.
        synthFrame = new PxInternalFrame(appInfo, null, DeviceType.PROPHET_X_SYNTHESIZER, newUndoSupport(),
                desktop, helpSet, helpBroker, false, false, false, false);
        synthFrame.setClosable(false);
        addFrame(synthFrame);
        // With the undo manager still empty, both Undo and Redo start disabled.
        refresh();
    }

    private void item(JMenu menu, String text, int key, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        if (key != 0) {
            item.setAccelerator(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
        }
        item.addActionListener(listener);
        menu.add(item);
    }

    private void loadHelp() {
        try {
            ClassLoader loader = MellaRel.class.getClassLoader();
            // Any exception while locating or opening the help set is logged and leaves help off;
            // showHelp checks helpBroker for null.
            URL url = HelpSet.findHelpSet(loader, "help/MellaRel.hs");
            helpSet = new HelpSet(loader, url);
            helpBroker = helpSet.createHelpBroker();
            AppInfo.setHelpBroker(helpBroker);
        } catch (Exception e) {
            AppLog.logError("Help not available", e);
        }
    }

    private void showHelp() {
        if (helpBroker != null) {
            // Jumps to the help set's home topic each time before showing the viewer.
            helpBroker.setCurrentID(helpSet.getHomeID().id);
            helpBroker.setDisplayed(true);
        }
    }

    // windows

    /** Each window posts its edits to its own support; all of them feed the one undo manager. */
    private UndoableEditSupport newUndoSupport() {
        UndoableEditSupport support = new UndoableEditSupport();
        // Each posted edit is added to the shared manager, then the Undo/Redo items and every
        // frame's display are refreshed.
        support.addUndoableEditListener(e -> {
            undoManager.addEdit(e.getEdit());
            refresh();
            refreshDisplay();
        });
        return support;
    }

    private void addFrame(EditorFrame frame) {
        // openDocument has already added its frame to the desktop before loading, so a frame is
        // added only when it has no parent yet.
        if (frame.getParent() == null) {
            desktop.add(frame);
        }
        // Cascade position from the frame count: with n counted from 0, the frame goes to 20·(n
        // mod 10) on both axes. For example, the twelfth frame (n = 11) sits at 20,20, so
        // positions repeat every ten frames.
        int n = desktop.getAllFrames().length - 1;
        frame.setLocation(20 * (n % 10), 20 * (n % 10));
        frame.setVisible(true);
        select(frame);
    }

    private void select(JInternalFrame frame) {
        try {
            // A vetoed de-iconify or selection is ignored, but toFront still runs.
            if (frame.isIcon()) {
                frame.setIcon(false);
            }
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // the window stays as it is
        }
        frame.toFront();
    }

    private EditorFrame activeFrame() {
        JInternalFrame frame = desktop.getSelectedFrame();
        // Gives null when no frame is selected or the selected one is not an EditorFrame; the File
        // and Edit commands then skip their work.
        return frame instanceof EditorFrame ? (EditorFrame) frame : null;
    }

    /** The folder choosers start in: that of the most recent file, else the default path. */
    private File currentDirectory() {
        // For example, a recent /music/a.syx gives /music; a name without a parent falls back to
        // AppSettings.defaultPath.
        String recent = FileHistory.getMostRecent(0);
        if (recent != null && new File(recent).getParentFile() != null) {
            return new File(recent).getParentFile();
        }
        return new File(AppSettings.defaultPath);
    }

    private void openLibrary() {
        // A closed Library window is replaced by a new one that rereads library.syx from the work
        // directory.
        if (libraryFrame != null && !libraryFrame.isClosed()) {
            select(libraryFrame);
            return;
        }
        File file = new File(AppSettings.workDirectory, "library.syx");
        // Starts as an empty library document, so a missing or unreadable file still yields a
        // window.
        PatchFactory library = new PatchFactory(file, DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY);
        if (file.exists()) {
            // The library file is a project file: read it as one and take its content over.
            try {
                PatchFactory saved = new PatchFactory(file, DeviceType.PX_SYX);
                saved.read(this, false);
                // If the read or the conversion throws, library stays the empty document made
                // above.
                library = (PatchFactory) saved.convertTo(DeviceType.PROPHET_X_SYNTHESIZER_LIBRARY);
                // Marked unmodified because the converted content matches what is on disk.
                library.clearModified();
            } catch (Exception e) {
                AppLog.logError("Trouble reading the library", e);
            }
        }
        libraryFrame = new PxInternalFrame(library, appInfo, newUndoSupport(), desktop, helpSet, helpBroker,
                false, false, false, false);
        addFrame(libraryFrame);
    }

    /** Opens file in a new window and lists it in the recent files. */
    @Override
    public void openFile(File file) {
        // Only a file that produced a window is added to the recent list.
        if (openDocument(file) != null) {
            fileHistory.addEntry(file.getAbsolutePath());
        }
    }

    /** Opens file in a new window; null when it holds nothing to show. */
    private EditorFrame openDocument(File file) {
        PxInternalFrame frame = new PxInternalFrame(appInfo, file, DeviceType.PX_SYX, newUndoSupport(),
                desktop, helpSet, helpBroker, false, false, false, false);
        // The frame joins the desktop before load runs. If the loaded document has no items, the
        // frame is disposed and null is returned, so openFile records no history entry.
        desktop.add(frame);
        frame.load(this, file);
        if (frame.getDocument().getItems().isEmpty()) {
            frame.dispose();
            return null;
        }
        addFrame(frame);
        return frame;
    }

    // File menu

    private void newFile() {
        NewFileDialog dialog = new NewFileDialog();
        dialog.show(this);
        if (dialog.isCancelled()) {
            return;
        }
        // The new document has no file yet; its content follows the dialog's choice of banks, play
        // list and global parameters.
        addFrame(new PxInternalFrame(appInfo, null, DeviceType.PX_SYX, dialog.getSelectedBanks(),
                dialog.isPlayList(), dialog.isGlobalParameters(), newUndoSupport(), desktop, helpSet,
                helpBroker, false, false, false, false));
    }

    private void open() {
        FileChooser chooser = new FileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        if (chooser.chooseFile(this, AppInfo.getAppName() + " - Select the file to open",
                currentDirectory(), null, DeviceType.PX_SYX, "")) {
            openFile(chooser.getChosenFile());
        }
    }

    private void save(boolean saveAs) {
        EditorFrame frame = activeFrame();
        // When save returns false the recent list is left alone; the menus and displays are
        // refreshed either way.
        if (frame != null && frame.save(saveAs)) {
            fileHistory.addEntry(frame.getDocument().getFile().getAbsolutePath());
        }
        refresh();
        refreshDisplay();
    }

    private void close() {
        EditorFrame frame = activeFrame();
        // The Synthesizer window is unclosable, so Close ignores it.
        if (frame != null && frame.isClosable()) {
            frame.dispose();
        }
        refresh();
    }

    private void export(int kind) {
        EditorFrame frame = activeFrame();
        if (frame == null) {
            return;
        }
        PatchFactory px = frame.getDocument();
        switch (kind) {
        case 0:
            new HtmlExporter().export(this, px, px.getFile(), currentDirectory());
            break;
        case 1:
            new XmlExporter().export(this, px, px.getFile(), currentDirectory());
            break;
        case 2:
            new XmlSpreadsheetExporter().export(this, px, px.getFile(), currentDirectory());
            break;
        default:
            // A copy of the document goes to the chosen SysEx file; the window keeps its own file.
            ExportDialog dialog = new ExportDialog(this, AppInfo.getAppName(), "Select the file to export to");
            if (dialog.show(currentDirectory(), DeviceType.PX_SYX)) {
                AppFileChooser chooser = (AppFileChooser) dialog.getChooser();
                try {
                    // copyAs makes a document of the type picked in the chooser; an exception from
                    // copying or writing is shown in a dialog and printed.
                    Device copy = px.copyAs(chooser.getChosenType());
                    copy.setFile(chooser.getChosenFile());
                    copy.write();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Run Time Error: " + e.getMessage(),
                            AppInfo.getAppName(), JOptionPane.ERROR_MESSAGE);
                    e.printStackTrace();
                }
            }
        }
    }

    private void exit() {
        // Settings, recent files and window layout are all written before System.exit ends the
        // process.
        AppSettings.save();
        FileHistory.save();
        saveWindows();
        System.exit(0);
    }

    // Edit menu

    private void undo(boolean undo) {
        try {
            // A request that cannot be carried out is skipped quietly, and an exception from the
            // manager is logged; the menus and displays are refreshed in every case.
            if (undo && undoManager.canUndo()) {
                undoManager.undo();
            } else if (!undo && undoManager.canRedo()) {
                undoManager.redo();
            }
        } catch (Exception e) {
            AppLog.logError("Application Error", e);
        }
        refresh();
        refreshDisplay();
    }

    /** The view of the active window that had the focus last: its table, else its tree. */
    private JComponent focusedView() {
        EditorFrame frame = activeFrame();
        if (frame == null) {
            return null;
        }
        // The table counts only when it owned the focus last; any other focus, including none,
        // falls to the tree.
        if (frame.getMostRecentFocusOwner() == frame.getTable()) {
            return (JComponent) frame.getTable();
        }
        return (JComponent) frame.getTree();
    }

    /** Opens the MIDI router through the focused view's own router method. */
    private void openRouter() {
        JComponent view = focusedView();
        if (view instanceof TableView) {
            ((TableView) view).openMidiRouter(MidiPortId.PRIMARY);
        } else if (view != null) {
            ((TreeView) view).showInputRouter(MidiPortId.PRIMARY);
        }
    }

    /** Runs the view's own cut, copy or paste action, as its popup menu does. */
    private void transfer(Action action) {
        JComponent view = focusedView();
        if (view == null) {
            return;
        }
        // The shared action's name is the key into the view's ActionMap; without a match, the
        // shared TransferHandler action runs with the view as its source.
        String name = (String) action.getValue(Action.NAME);
        Action own = view.getActionMap().get(name);
        (own != null ? own : action).actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, name));
    }

    /** Runs the action the view binds to the Delete key. */
    private void delete() {
        JComponent view = focusedView();
        if (view == null) {
            return;
        }
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        // Looks up the Delete key first in the view's focused bindings, then in its ancestor
        // bindings; with no binding or no matching action, Delete does nothing.
        Object name = view.getInputMap(JComponent.WHEN_FOCUSED).get(key);
        if (name == null) {
            name = view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(key);
        }
        Action action = name == null ? null : view.getActionMap().get(name);
        if (action != null) {
            action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "Delete"));
        }
    }

    // FileMenuOwner

    @Override
    public JMenu getFileMenu() {
        return fileMenu;
    }

    @Override
    public void refresh() {
        // The names come from the manager, so the items name the next edit to undo or redo.
        undoItem.setEnabled(undoManager.canUndo());
        undoItem.setText(undoManager.getUndoPresentationName());
        redoItem.setEnabled(undoManager.canRedo());
        redoItem.setText(undoManager.getRedoPresentationName());
    }

    @Override
    public void refreshDisplay() {
        // Every EditorFrame on the desktop redraws, not only the one whose edit triggered the
        // call.
        for (JInternalFrame frame : desktop.getAllFrames()) {
            if (frame instanceof EditorFrame) {
                ((EditorFrame) frame).refreshDisplay();
            }
        }
    }

    // window state

    private static File windowStateFile() {
        // Window layout is kept as windows.dat next to history.dat in the settings folder.
        return new File(AppSettings.getSettingsFolder(), "windows.dat");
    }

    private void saveWindows() {
        ArrayList<ChildWindowState> states = new ArrayList<ChildWindowState>();
        for (JInternalFrame f : desktop.getAllFrames()) {
            if (!(f instanceof EditorFrame)) {
                continue;
            }
            EditorFrame frame = (EditorFrame) f;
            // A file window that was never saved has nothing to reopen.
            if (frame.isNew() && !frame.isSynthesizer() && !frame.isLibrary()) {
                continue;
            }
            ChildWindowState state = new ChildWindowState();
            state.setFileName(frame.getDocument().getFile().getAbsolutePath());
            state.setSynthWindow(frame.isSynthesizer());
            state.setLibraryWindow(frame.isLibrary());
            // getNormalBounds gives the size to return to, so a maximised or iconified window is
            // saved with its earlier size, and the flags below reapply its state.
            Rectangle bounds = frame.getNormalBounds();
            state.setWindowLeftEdge(bounds.x);
            state.setWindowTopEdge(bounds.y);
            state.setWindowWidth(bounds.width);
            state.setWindowHeight(bounds.height);
            state.setIconised(frame.isIcon());
            state.setMaximised(frame.isMaximum());
            state.setSelected(frame.isSelected());
            state.setSplitLocation(frame.getSplitPane().getDividerLocation());
            // The table's column mapping is saved per window and reapplied on restore.
            state.setTable1ViewMode(tableModel(frame).getMapping());
            states.add(state);
        }
        // The whole list is written as one serialized ArrayList; a failure is only logged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(windowStateFile()))) {
            out.writeObject(states);
        } catch (Exception e) {
            AppLog.logError("Trouble saving the window state", e);
        }
    }

    private void restoreWindows() {
        // Without a saved layout, only the Synthesizer window made by the constructor is shown.
        if (!windowStateFile().exists()) {
            return;
        }
        ArrayList<ChildWindowState> states;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(windowStateFile()))) {
            // Any failure while reading logs the error and restores nothing.
            states = (ArrayList<ChildWindowState>) in.readObject();
        } catch (Exception e) {
            AppLog.logError("Trouble reading the window state", e);
            return;
        }
        EditorFrame selected = null;
        // The states run from the front window back, so the back one is restored first.
        for (int i = states.size() - 1; i >= 0; i--) {
            ChildWindowState state = states.get(i);
            EditorFrame frame = null;
            // A Synthesizer state reuses the existing frame; a Library state opens or selects the
            // library; a file state reopens the file only if it still exists and is skipped
            // otherwise.
            if (state.isSynthWindow()) {
                frame = synthFrame;
            } else if (state.isLibraryWindow()) {
                openLibrary();
                frame = libraryFrame;
            } else if (new File(state.getFileName()).exists()) {
                // Goes through openDocument rather than openFile, so restored files are not added
                // to the recent list again; a file with no items gives null and is skipped.
                frame = openDocument(new File(state.getFileName()));
            }
            if (frame == null) {
                continue;
            }
            frame.setBounds(state.getWindowLeftEdge(), state.getWindowTopEdge(),
                    state.getWindowWidth(), state.getWindowHeight());
            frame.getSplitPane().setDividerLocation(state.getSplitLocation());
            // Calling toFront in back-to-front order leaves the front-most saved window on top.
            frame.toFront();
            // A null mapping keeps the table's current one; a stored mapping is applied, and the
            // table rebuilds its columns through fireTableStructureChanged.
            if (state.getTable1ViewMode() != null) {
                tableModel(frame).setMapping(state.getTable1ViewMode());
                tableModel(frame).fireTableStructureChanged();
            }
            try {
                // Maximised is applied before iconified; a veto leaves the window in whatever
                // state it had reached.
                frame.setMaximum(state.isMaximised());
                frame.setIcon(state.isIconised());
            } catch (PropertyVetoException e) {
                // the window stays as it is
            }
            if (state.isSelected()) {
                selected = frame;
            }
        }
        // Selection is applied once, after all frames exist, because addFrame selects each frame
        // as it opens and would otherwise leave the last restored frame selected.
        if (selected != null) {
            try {
                selected.setSelected(true);
            } catch (PropertyVetoException e) {
                // the selection stays as it is
            }
        }
    }

    private static PatchTableModel tableModel(EditorFrame frame) {
        // Precondition: the frame's table is a JTable whose model is a PatchTableModel.
        return (PatchTableModel) ((JTable) frame.getTable()).getModel();
    }
}
