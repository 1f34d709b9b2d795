package common.tree;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

import app.bank.ProgramBank;
import common.AppState;
import common.EditorView;
import common.SelectionState;
import common.core.Device;
import common.core.TreeView;
import common.patch.Patch;

/**
 * The tree view of a document window. It opens the popup the subclass builds for the selection,
 * runs its Cut, Copy and Paste items through the transfer handler, lands drops through the
 * subclass's drop hooks, expands a node the pointer rests on while dragging, and marks the
 * selected patches for sending.
 */
public abstract class PatchTree extends JTree implements TreeView, DropTargetListener {

    /** The window holding this tree, parent of its dialogs. */
    public final EditorView editorView;

    /** Where the edits made in this view are posted. */
    public final UndoableEditSupport undoSupport;

    /** The event of the popup item or key that ran the current action. */
    public ActionEvent lastEvent;

    /** Where the pointer is during a drag over this tree, and with which drop action. */
    protected final DragFeedback dragFeedback = new DragFeedback();

    /** Expands the node the pointer rests on while dragging. */
    protected final Timer hoverTimer;

    /** Runs the Cut, Copy and Paste menu items through the transfer handler. */
    protected final ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Action a = getActionMap().get(e.getActionCommand());
            if (a != null) {
                a.actionPerformed(new ActionEvent(PatchTree.this, ActionEvent.ACTION_PERFORMED,
                        e.getActionCommand()));
            }
        }
    };

    public PatchTree(TreeModel model, UndoableEditSupport undoSupport,
            FocusListener debugFocusListener, EditorView view) {
        super(model);
        this.undoSupport = undoSupport;
        this.editorView = view;
        if (debugFocusListener != null) {
            addFocusListener(debugFocusListener);
        }
        setCellRenderer(createCellRenderer());
        setTransferHandler(createTransferHandler());
        setDragEnabled(true);
        setDropTarget(new DropTarget(this, new NodeDropListener()));

        hoverTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Point p = dragFeedback.getLocation();
                TreePath path = p == null ? null : getPathForLocation(p.x, p.y);
                if (path != null && !isExpanded(path)) {
                    expandPath(path);
                }
            }
        });
        hoverTimer.setRepeats(false);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }
        });
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                markSelection(e);
            }
        });

        bind("delete", KeyEvent.VK_DELETE, createDeleteAction());
        bind("insert", KeyEvent.VK_INSERT, createInsertAction());
        bind("initialise", -1, createInitialiseAction());
        bind("rename", -1, createRenameAction());
        bind("listReferences", -1, createListReferencesAction());
        bind("import", -1, createImportAction());
        bind("export", -1, createExportAction());
        bind("importEditBuffer", -1, createImportEditBufferAction());
        bind("exportEditBuffer", -1, createExportEditBufferAction());
    }

    private void bind(String name, int key, Action action) {
        if (action == null) {
            return;
        }
        getActionMap().put(name, action);
        if (key != -1) {
            getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key, 0), name);
        }
    }

    // what the subclass supplies

    protected abstract PatchTransferHandler createTransferHandler();

    protected abstract DefaultTreeCellRenderer createCellRenderer();

    /** True when transferable may land on the last node of AppState's drag path. */
    protected abstract boolean canAcceptTransfer(Transferable transferable);

    /** True when a drop source may be reordered onto destination. */
    protected abstract boolean canReorder(Object transferSource, Object destination);

    /** True when data of one of flavors may land on destination with dropAction. */
    protected abstract boolean isValidImport(Patch destination, DataFlavor[] flavors, int dropAction);

    /** Lands transferable at dropPoint, or on the selection when dropPoint is null. */
    protected abstract boolean performDrop(Transferable transferable, int dropAction, Point dropPoint);

    /** Paints the drop marker for the node obj under the pointer. */
    protected abstract void showDropLocation(DropTargetDragEvent event, Object obj, boolean valid);

    protected abstract boolean canUseEditBuffer(Object object, boolean verbose);

    /** Sends selectedPatch to the device edit buffer. */
    protected abstract void exportToEditBuffer(Patch selectedPatch);

    protected abstract Action createDeleteAction();

    protected abstract Action createImportAction();

    protected abstract Action createExportAction();

    protected abstract Action createImportEditBufferAction();

    protected abstract Action createExportEditBufferAction();

    protected abstract Action createInitialiseAction();

    protected abstract Action createInsertAction();

    protected abstract Action createListReferencesAction();

    protected abstract Action createRenameAction();

    // view

    /** True when all selected nodes are of the same type. */
    protected final boolean isSelectionConsistent() {
        TreePath[] paths = getSelectionPaths();
        if (paths == null) {
            return true;
        }
        Class type = paths[0].getLastPathComponent().getClass();
        for (int n = 1; n < paths.length; n++) {
            if (paths[n].getLastPathComponent().getClass() != type) {
                return false;
            }
        }
        return true;
    }

    /** True when the pointer of e is over a selected row. */
    protected final boolean isOverSelection(MouseEvent e) {
        int row = getRowForLocation(e.getX(), e.getY());
        return row != -1 && isRowSelected(row);
    }

    public boolean canCopy() {
        return getSelectionCount() > 0;
    }

    public boolean canCut() {
        return canCopy();
    }

    /** True when the clipboard holds data that may land on the selected node. */
    public boolean canPaste() {
        if (getSelectionCount() != 1) {
            return false;
        }
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        if (t == null) {
            return false;
        }
        Patch target = (Patch) getSelectionPath().getLastPathComponent();
        return isValidImport(target, t.getTransferDataFlavors(), PatchTransferHandler.COPY);
    }

    // mouse

    private void showPopup(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null && !isPathSelected(path)) {
            setSelectionPath(path);
        }
        JPopupMenu popup = createPopupMenu();
        if (popup != null && popup.getComponentCount() != 0) {
            popup.show(this, e.getX(), e.getY());
        }
    }

    // selection

    /**
     * Marks the patches whose selection changed, keeps the selected program in SelectionState,
     * and lets the document send the marked programs when auto send is on.
     */
    private void markSelection(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        for (int n = 0; n < paths.length; n++) {
            ((Patch) paths[n].getLastPathComponent()).setSelected(e.isAddedPath(paths[n]));
        }
        TreePath lead = e.getNewLeadSelectionPath();
        if (lead != null) {
            Patch patch = (Patch) lead.getLastPathComponent();
            if (patch.getParent() instanceof ProgramBank) {
                SelectionState.setSelection(((ProgramBank) patch.getParent()).getMidiCode(),
                        patch.getNumber() + 1);
            }
        }
        Device document = ((Patch) getModel().getRoot()).getFactory();
        if (document != null) {
            document.sendSelected(this, false);
        }
    }

    // drag and drop

    /** Where the pointer is during a drag, and the drop action chosen. */
    public static final class DragFeedback {
        private Point location;
        private int dropAction;

        public Point getLocation() {
            return location;
        }

        public void setLocation(Point location) {
            this.location = location;
        }

        public int getDropAction() {
            return dropAction;
        }

        public void setDropAction(int dropAction) {
            this.dropAction = dropAction;
        }
    }

    /** Hands the drag events to this tree's DropTargetListener methods and lands drops. */
    private final class NodeDropListener implements DropTargetListener {

        public void dragEnter(DropTargetDragEvent dtde) {
            PatchTree.this.dragEnter(dtde);
            dragOver(dtde);
        }

        /** After the tree has judged the drag, the path under the pointer is kept in AppState. */
        public void dragOver(DropTargetDragEvent dtde) {
            PatchTree.this.dragOver(dtde);
            Point p = dtde.getLocation();
            AppState.setDragPath(getPathForLocation(p.x, p.y));
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
            PatchTree.this.dropActionChanged(dtde);
        }

        public void dragExit(DropTargetEvent dte) {
            hoverTimer.stop();
            PatchTree.this.dragExit(dte);
        }

        public void drop(DropTargetDropEvent dtde) {
            hoverTimer.stop();
            Point p = dtde.getLocation();
            TreePath path = getPathForLocation(p.x, p.y);
            Patch destination = path == null ? null : (Patch) path.getLastPathComponent();
            if (!isValidImport(destination, dtde.getCurrentDataFlavors(), dtde.getDropAction())) {
                dtde.rejectDrop();
                PatchTree.this.drop(dtde);
                repaint();
                return;
            }
            dtde.acceptDrop(dtde.getDropAction());
            boolean done = performDrop(dtde.getTransferable(), dtde.getDropAction(), p);
            dtde.dropComplete(done);
            PatchTree.this.drop(dtde);
            repaint();
        }
    }
}
