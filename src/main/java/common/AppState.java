package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import common.core.Device;
import common.patch.Patch;

/**
 * The application-wide clipboard and drag state: the patch last copied, cut or dragged (the
 * source) and the document it came from, whether a drag is going on, and the
 * drop marker painted while dragging. The paste code asks it under several names.
 */
public final class AppState {

    /** The patch (or selection transfer) copied, cut or dragged. */
    private static Object source;

    /** The document the source came from. */
    private static Device sourceFactory;

    /** The item last copied or cut, and its document: the source again once a drag is over. */
    private static Object copied;

    private static Device copiedFactory;

    /** True from the start of a drag until clear(). */
    private static boolean dragging;

    /** The tree path under the pointer during a drag. */
    private static TreePath dragPath;

    /** Where drop feedback was last painted. */
    private static Point lastLocation;

    private static int rowHeight;

    /** The tree that last took a drop or paste; its drop marker is wiped by clear(). */
    private static Component dropTree;

    private AppState() {
    }

    // source

    /** Records item as copied or cut, with the document it belongs to. */
    public static void setSource(Object item) {
        copied = item;
        copiedFactory = item instanceof Patch ? ((Patch) item).getFactory() : null;
        source = copied;
        sourceFactory = copiedFactory;
    }

    /** Records item as dragged: the source, and a drag going on until clear(). */
    public static void beginDrag(Object item) {
        source = item;
        sourceFactory = item instanceof Patch ? ((Patch) item).getFactory() : null;
        dragging = true;
    }

    public static Object getSelection() {
        return source;
    }

    public static Object getClipboardItem() {
        return source;
    }

    public static Object getReadContent() {
        return source;
    }

    public static Object getDragObject() {
        return source;
    }

    public static Object getDraggedNode() {
        return source;
    }

    /** The document the source came from. */
    public static Device getClipboardFactory() {
        return sourceFactory;
    }

    /** True when factory is the document the source came from. */
    public static boolean isSameFactory(Device factory) {
        return sourceFactory != null && sourceFactory == factory;
    }

    public static boolean isClipboardFactory(Device factory) {
        return isSameFactory(factory);
    }

    public static boolean isDragFrom(Device factory) {
        return isSameFactory(factory);
    }

    public static boolean isSourceSynth(Device factory) {
        return isSameFactory(factory);
    }

    // drag

    /**
     * True while a drag is going on. Only a drag keeps the operation the user chose: a paste from
     * the clipboard always copies.
     */
    public static boolean isDragging() {
        return dragging;
    }

    public static boolean isMoveOperation() {
        return dragging;
    }

    public static void setDragPath(TreePath path) {
        dragPath = path;
    }

    public static TreePath getDragPath() {
        return dragPath;
    }

    /** The drop action is not kept: the paste code asks isMoveOperation() instead. */
    public static void setDropAction(int action) {
    }

    public static void setRowHeight(int height) {
        rowHeight = height;
    }

    public static void setDropTree(Component tree) {
        dropTree = tree;
    }

    // paste

    /** The paste target is not kept: nothing in the paste code asks for it again. */
    public static void setPasteContext(Patch target, Device factory) {
    }

    public static void beginPaste(Patch target, Device factory) {
    }

    // drop feedback

    public static Point getLastDragLocation() {
        return lastLocation;
    }

    public static Point getLastLocation() {
        return lastLocation;
    }

    /**
     * Paints the drop marker on tree at point: nothing when the drop is not valid, a line over the
     * row when the drop reorders (reorder), else a box round the row.
     */
    public static void paintDropTarget(Point point, JTree tree, int offset, boolean valid, boolean reorder,
            boolean move) {
        lastLocation = point;
        tree.paintImmediately(tree.getVisibleRect());
        if (!valid) {
            return;
        }
        Rectangle r = tree.getRowBounds(tree.getClosestRowForLocation(point.x, point.y));
        if (r == null) {
            return;
        }
        int height = rowHeight > 0 ? rowHeight : r.height;
        paintMarker(tree, new Rectangle(r.x, r.y, tree.getWidth() - r.x - 1, height - 1), reorder);
    }

    /**
     * Paints the drop marker on table over row: a box round the row, and a line over it when the
     * dragged rows can be written there.
     */
    public static void showDropFeedback(Point location, JTable table, int row, boolean isSourcePart,
            boolean canWrite, boolean valid) {
        lastLocation = location;
        table.paintImmediately(table.getVisibleRect());
        if (row < 0) {
            return;
        }
        Rectangle r = table.getCellRect(row, 0, true);
        paintMarker(table, new Rectangle(0, r.y, table.getWidth() - 1, r.height - 1), valid && canWrite);
    }

    private static void paintMarker(Component c, Rectangle r, boolean line) {
        Graphics g = c.getGraphics();
        if (g == null) {
            return;
        }
        g.setColor(Color.BLUE);
        if (line) {
            g.fillRect(r.x, r.y, r.width, 2);
        } else {
            g.drawRect(r.x, r.y, r.width, r.height);
        }
        g.dispose();
    }

    /** Ends a drop on table: the marker is wiped. */
    public static void dropCompleted(Component table) {
        lastLocation = null;
        table.repaint();
    }

    /** Ends a drag: the drag state and the drop marker go, and the source is the copied item again. */
    public static void clear() {
        if (dropTree != null) {
            dropTree.repaint();
        }
        if (dragging) {
            source = copied;
            sourceFactory = copiedFactory;
        }
        dragging = false;
        dragPath = null;
        lastLocation = null;
        dropTree = null;
    }
}
