package common.data;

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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.undo.UndoableEditSupport;

import common.DropTargetHandler;
import common.EditorView;
import common.core.Device;
import common.core.TableView;
import common.patch.Patch;

/**
 * The table view of a document window. It shows the rows of an ObjectTableModel, opens the popup
 * the subclass builds, sorts on a click in the header, and lands drops and pastes on rows.
 */
public abstract class BaseTable extends JTable implements TableView, MouseListener {

    /** The rows shown. */
    protected ObjectTableModel model;

    /** Where the edits made in this view are posted. */
    public UndoableEditSupport undoSupport;

    /** The window holding this table, parent of its dialogs. */
    public EditorView owner;

    /** Runs the Cut, Copy and Paste menu items through the transfer handler. */
    protected final ActionListener clipboardListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Action a = getActionMap().get(e.getActionCommand());
            if (a != null) {
                a.actionPerformed(new ActionEvent(BaseTable.this, ActionEvent.ACTION_PERFORMED,
                        e.getActionCommand()));
            }
        }
    };

    /** The drop action of the transfer being imported. */
    public int dropAction = TransferHandler.COPY;

    /** True while a drag that started in this table is under way. */
    private boolean dragging;

    public BaseTable(ObjectTableModel model, UndoableEditSupport undo, FocusListener focusListener,
            DropTargetHandler dropTargetHandler) {
        super();
        this.model = model;
        this.undoSupport = undo;
        this.owner = (EditorView) dropTargetHandler;
        setModel(model);
        if (focusListener != null) {
            addFocusListener(focusListener);
        }
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setTransferHandler(createHandler());
        setDragEnabled(true);
        setDropTarget(new DropTarget(this, new RowDropListener()));
        addMouseListener(this);
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                sortByColumn(e);
            }
        });
        bind("delete", KeyEvent.VK_DELETE, getDeleteAction());
        bind("insert", KeyEvent.VK_INSERT, getInsertAction());
        bind("initialise", -1, getInitialiseAction());
        bind("listReferences", -1, getListReferencesAction());
        bind("placeholder1", -1, getPlaceholderActionOne());
        bind("placeholder2", -1, getPlaceholderActionTwo());
        bind("placeholder3", -1, getPlaceholderActionThree());
        bind("placeholder4", -1, getPlaceholderActionFour());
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

    /** Sends patch to the device edit buffer. */
    protected abstract void exportToEditBuffer(Patch patch);

    /** True when data of flavor can land on row with the given drop action. */
    protected abstract boolean importData(DataFlavor flavor, int row, int action);

    /** Lands transfer on row. */
    protected abstract boolean importTransferable(Transferable transfer, int row);

    /** Shows the drop feedback while a drag is over row. */
    protected abstract void handleDragOver(DropTargetDragEvent dtde, int row, boolean isSourcePart);

    /** Sorts the rows by the header column clicked. */
    protected abstract void sortByColumn(MouseEvent e);

    public abstract JPopupMenu createPopupMenu(MouseEvent e);

    protected abstract TableTransferHandler createHandler();

    protected abstract Action getDeleteAction();

    protected abstract Action getPlaceholderActionOne();

    protected abstract Action getPlaceholderActionTwo();

    protected abstract Action getPlaceholderActionThree();

    protected abstract Action getPlaceholderActionFour();

    protected abstract Action getInitialiseAction();

    protected abstract Action getInsertAction();

    protected abstract Action getListReferencesAction();

    protected abstract Patch getObjectAt(int row);

    protected abstract boolean canUseEditBuffer(Object obj, boolean prompt);

    // view

    public void setDocument(Device document) {
        model.setDocument(document);
        model.fireTableStructureChanged();
    }

    /** True when the pointer of e is over a selected row. */
    protected final boolean isOverSelection(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        return row != -1 && isRowSelected(row);
    }

    /** Scrolls row into view. */
    protected final void ensureRowVisible(int row) {
        if (row >= 0 && row < getRowCount()) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public boolean canCopy() {
        return getSelectedRowCount() > 0;
    }

    public boolean canCut() {
        return canCopy();
    }

    public boolean canPaste() {
        int row = getSelectedRow();
        if (row == -1) {
            return false;
        }
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        if (t == null) {
            return false;
        }
        DataFlavor[] flavors = t.getTransferDataFlavors();
        for (int n = 0; n < flavors.length; n++) {
            if (importData(flavors[n], row, TransferHandler.COPY)) {
                return true;
            }
        }
        return false;
    }

    /** An Alt+double-click moves the view up, so it does not start editing. */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (e instanceof MouseEvent && (((MouseEvent) e).getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    // mouse

    private void showPopup(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        if (row != -1 && !isRowSelected(row)) {
            setRowSelectionInterval(row, row);
        }
        JPopupMenu popup = createPopupMenu(e);
        if (popup != null && popup.getComponentCount() != 0) {
            popup.show(this, e.getX(), e.getY());
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    // drag and drop

    /** Called by the transfer handler when a drag from this table starts and ends. */
    final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    private boolean canDrop(DataFlavor[] flavors, int row, int action) {
        for (int n = 0; n < flavors.length; n++) {
            if (importData(flavors[n], row, action)) {
                return true;
            }
        }
        return false;
    }

    /** Lands drops on the row under the pointer. */
    private final class RowDropListener implements DropTargetListener {

        public void dragEnter(DropTargetDragEvent dtde) {
            dragOver(dtde);
        }

        public void dragOver(DropTargetDragEvent dtde) {
            int row = rowAtPoint(dtde.getLocation());
            handleDragOver(dtde, row, dragging);
            if (canDrop(dtde.getCurrentDataFlavors(), row, dtde.getDropAction())) {
                dtde.acceptDrag(dtde.getDropAction());
            } else {
                dtde.rejectDrag();
            }
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
            dragOver(dtde);
        }

        public void dragExit(DropTargetEvent dte) {
            repaint();
        }

        public void drop(DropTargetDropEvent dtde) {
            int row = rowAtPoint(dtde.getLocation());
            if (!canDrop(dtde.getCurrentDataFlavors(), row, dtde.getDropAction())) {
                dtde.rejectDrop();
                repaint();
                return;
            }
            dtde.acceptDrop(dtde.getDropAction());
            dropAction = dtde.getDropAction();
            boolean done = importTransferable(dtde.getTransferable(), row);
            dtde.dropComplete(done);
            repaint();
        }
    }
}
