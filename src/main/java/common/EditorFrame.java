package common;

import java.awt.Component;
import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDesktopPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.undo.UndoableEditSupport;

import common.core.TableView;
import common.core.TreeView;
import mellaRel.PatchFactory;

/**
 * A document window: the document's tree on the left and its table on the right. A document
 * without a file gets a temporary name in the work directory and counts as new, so its first save
 * asks for a file.
 */
public abstract class EditorFrame extends EditorView implements DropTargetHandler {

    /** the document shown */
    protected PatchFactory document;

    protected TreeView tree;

    protected TableView table;

    protected UndoableEditSupport undoSupport;

    protected HelpSet helpSet;

    protected HelpBroker helpBroker;

    /** true until the document has been saved to a file of its own */
    protected boolean isNew;

    protected AppInfo appInfo;

    protected JDesktopPane desktop;

    protected boolean newMenuOpMode;
    protected boolean newTreeOpMode;
    protected boolean newTabbedOpMode;
    protected boolean newEditorOpMode;

    protected JSplitPane splitPane;

    public EditorFrame(PatchFactory document, AppInfo appInfo, UndoableEditSupport undoSupport,
                       JDesktopPane desktop, HelpSet helpSet, HelpBroker helpBroker,
                       boolean newMenuOpMode, boolean newTreeOpMode,
                       boolean newTabbedOpMode, boolean newEditorOpMode) {
        setResizable(true);
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        this.document = document;
        this.appInfo = appInfo;
        this.undoSupport = undoSupport;
        this.desktop = desktop;
        this.helpSet = helpSet;
        this.helpBroker = helpBroker;
        this.newMenuOpMode = newMenuOpMode;
        this.newTreeOpMode = newTreeOpMode;
        this.newTabbedOpMode = newTabbedOpMode;
        this.newEditorOpMode = newEditorOpMode;

        if (document.getFile() == null) {
            document.setFile(new File(createTempFileName()));
        }
        isNew = !document.getFile().exists();

        ComponentFactory factory = createComponentFactory();
        tree = factory.createTree();
        table = factory.createTable();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane((Component) tree), new JScrollPane((Component) table));
        splitPane.setDividerLocation(250);
        setContentPane(splitPane);
        setSize(750, 450);
        updateStatus();
    }

    /** Makes the factory of this window's views. */
    public abstract ComponentFactory createComponentFactory();

    /** The title: the file name, or a fixed name for the synthesizer and the library. */
    public abstract String getTitleText();

    public abstract String getDisplayName(boolean title);

    /** A file name in the work directory for a document that has none yet. */
    public abstract String createTempFileName();

    public abstract boolean isSynthesizer();

    public abstract boolean canReceive();

    public abstract boolean isLibrary();

    /** Reads file into the document, reporting trouble to the user. */
    public abstract void load(Component parent, File file);

    /** Saves the document, asking for a file when saveAs or the document is new. */
    public abstract boolean save(boolean saveAs);

    public final PatchFactory getDocument() {
        return document;
    }

    public final TreeView getTree() {
        return tree;
    }

    public final TableView getTable() {
        return table;
    }

    public final boolean isNew() {
        return isNew;
    }

    public final JSplitPane getSplitPane() {
        return splitPane;
    }

    @Override
    public FileMenuOwner getFrame() {
        return appInfo.getFrame();
    }

    @Override
    public FileMenuOwner getMainFrame() {
        return appInfo.getFrame();
    }

    /** Redraws the views and the title after the document changed. */
    @Override
    public void refresh() {
        updateStatus();
        ((Component) tree).repaint();
        ((Component) table).repaint();
        getFrame().refresh();
    }

    /** Redraws the views. */
    public void refreshDisplay() {
        updateStatus();
        ((Component) tree).repaint();
        ((Component) table).repaint();
    }

    /** Shows the title with a mark when the document has unsaved changes. */
    public void updateStatus() {
        setTitle(getTitleText() + (document.isModified() ? " *" : ""));
    }
}
