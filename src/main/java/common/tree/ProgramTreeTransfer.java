package common.tree;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.tree.TreePath;

import common.core.Device;
import common.patch.Patch;

/**
 * A selection of several patches of one kind as a Transferable; subclasses set flavors[0]. The
 * items are the selected patches themselves, in tree order (they stay in their containers); a copy
 * of each, taken when the selection is made, is what a paste copies, so later changes to the
 * selected patches do not reach the clipboard. The parent is the container the selection comes
 * from, so getFactory() gives the document it was taken from. Patches put in with add() are held
 * as they are, with no copy.
 */
public class ProgramTreeTransfer extends Patch {

    private final String typeName;

    /** The copies of the items, in the same order. */
    private final Vector<Patch> copies = new Vector<Patch>();

    public ProgramTreeTransfer(String typeName) {
        super(null, 0);
        this.typeName = typeName;
        name = typeName;
    }

    /** The children of container at indices. */
    public ProgramTreeTransfer(String typeName, Patch container, int[] indices) {
        this(typeName);
        parent = container;
        Patch[] nodes = new Patch[indices.length];
        for (int n = 0; n < indices.length; n++) {
            nodes[n] = container.getChild(indices[n]);
        }
        addSelection(nodes);
    }

    /** The last nodes of paths. */
    public ProgramTreeTransfer(String typeName, TreePath[] paths) {
        this(typeName);
        Patch[] nodes = new Patch[paths.length];
        for (int n = 0; n < paths.length; n++) {
            nodes[n] = (Patch) paths[n].getLastPathComponent();
        }
        if (nodes.length != 0) {
            parent = nodes[0].getParent();
        }
        addSelection(nodes);
    }

    /** nodes, taken from under root. */
    public ProgramTreeTransfer(String typeName, Patch root, Patch[] nodes) {
        this(typeName);
        parent = root;
        addSelection(nodes);
    }

    private void addSelection(Patch[] nodes) {
        nodes = nodes.clone();
        Arrays.sort(nodes, new Comparator<Patch>() {
            public int compare(Patch a, Patch b) {
                int c = a.getBankIndex() - b.getBankIndex();
                return c != 0 ? c : a.getNumber() - b.getNumber();
            }
        });
        for (Patch p : nodes) {
            children.add(p);
            copies.add((Patch) p.clone());
        }
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    /** Adds p itself, without taking it from its container. */
    public void add(Patch p) {
        children.add(p);
        copies.add(p);
    }

    public final Patch getItem(int i) {
        return getChild(i);
    }

    public final Patch[] getItems() {
        return getChildren();
    }

    /** count items from start. */
    public final Patch[] getRange(int start, int count) {
        int end = Math.min(start + count, getChildCount());
        Patch[] range = new Patch[Math.max(end - start, 0)];
        for (int n = 0; n < range.length; n++) {
            range[n] = getChild(start + n);
        }
        return range;
    }

    /** The copy of item i taken when the selection was made. */
    public final Patch getCopy(int i) {
        return copies.get(i);
    }

    /** The first selected patch, or null when the selection is empty. */
    public final Patch getPatch() {
        return isEmpty() ? null : getChild(0);
    }

    /** The lowest position of an item in its container. */
    public final int getFirstIndex() {
        int first = Integer.MAX_VALUE;
        for (int n = 0; n < getChildCount(); n++) {
            first = Math.min(first, getChild(n).getNumber());
        }
        return first;
    }

    /** The highest position of an item in its container. */
    public final int getLastIndex() {
        int last = -1;
        for (int n = 0; n < getChildCount(); n++) {
            last = Math.max(last, getChild(n).getNumber());
        }
        return last;
    }

    /** Makes factory the document this selection comes from. */
    public final void setFactory(Device factory) {
        parent = factory;
    }

    /** The first item whose key is key, or null. */
    public final Patch find(String key) {
        int i = indexOf(key);
        return i < 0 ? null : getChild(i);
    }

    /** The position of the first item whose key is key, or -1. */
    public final int indexOf(String key) {
        for (int n = 0; n < getChildCount(); n++) {
            if (key.equals(getChild(n).getKey())) {
                return n;
            }
        }
        return -1;
    }
}
