package common.patch;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import common.core.Device;

/**
 * A node of a document tree: a synthesizer or file, its sections, banks, programs and play-list
 * entries. Each node knows its parent and its index there, holds its children in order, and can be
 * put on the clipboard as a Transferable of the flavor its subclass sets in flavors[0].
 */
public class Patch implements Transferable, Cloneable {

    protected Patch parent;

    protected int index;

    protected Vector children = new Vector();

    protected String name = "";

    protected int maxNameLength = 16;

    protected boolean modified;

    protected boolean selected;

    protected DataFlavor[] flavors = new DataFlavor[1];

    public Patch(Patch parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    // tree structure

    public final Patch getParent() {
        return parent;
    }

    /** The section, bank or list that holds this node. */
    public final Patch getContainer() {
        return parent;
    }

    public final int getIndex() {
        return index;
    }

    /** Position within the container, counted from 0. */
    public final int getNumber() {
        return index;
    }

    /** The index of the container within its own container, or -1 at the top. */
    public final int getBankIndex() {
        return parent != null ? parent.getIndex() : -1;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final int getCount() {
        return children.size();
    }

    public final int size() {
        return children.size();
    }

    public final int getSize() {
        return children.size();
    }

    public final boolean isEmpty() {
        return children.isEmpty();
    }

    public final Patch getChild(int index) {
        return (Patch) children.get(index);
    }

    public final int getIndexOfChild(Object child) {
        return children.indexOf(child);
    }

    public void addChild(Patch patch) {
        patch.parent = this;
        patch.index = children.size();
        children.add(patch);
    }

    public void insertChild(int index, Patch patch) {
        patch.parent = this;
        children.add(index, patch);
        updateIndices();
    }

    public Patch removeChild(int index) {
        Patch p = (Patch) children.remove(index);
        updateIndices();
        return p;
    }

    /** Puts patch in the slot index, replacing what is there. */
    public void putPatch(Patch patch, int index) {
        patch.parent = this;
        patch.index = index;
        children.set(index, patch);
        modified = true;
    }

    public final Patch[] getChildren() {
        return (Patch[]) children.toArray(new Patch[children.size()]);
    }

    public final Patch[] getPatches() {
        return getChildren();
    }

    public final Vector getPatchList() {
        return new Vector(children);
    }

    /** Gives each child the index of its position. */
    public final void updateIndices() {
        for (int n = 0; n < children.size(); n++) {
            getChild(n).index = n;
        }
    }

    /** Renumbers the whole subtree. */
    public void refresh() {
        updateIndices();
        for (int n = 0; n < children.size(); n++) {
            getChild(n).refresh();
        }
    }

    /** Appends count empty slots (null) to list. */
    protected static void addEmptySlots(Vector list, int count) {
        for (int n = 0; n < count; n++) {
            list.add(null);
        }
    }

    public final int getDepth() {
        int depth = 0;
        for (Patch p = parent; p != null; p = p.parent) {
            depth++;
        }
        return depth;
    }

    public final Patch getRoot() {
        Patch p = this;
        while (p.parent != null) {
            p = p.parent;
        }
        return p;
    }

    /** The document this node belongs to, or null when it is not in one. */
    public final Device getFactory() {
        Patch root = getRoot();
        return root instanceof Device ? (Device) root : null;
    }

    public final SynthModel getSynth() {
        return getFactory();
    }

    /** The first child with the given name, or null. */
    public Patch findByName(String name) {
        for (int n = 0; n < children.size(); n++) {
            Patch p = getChild(n);
            if (p != null && name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    // content

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name.length() > maxNameLength) {
            name = name.substring(0, maxNameLength);
        }
        this.name = name;
        modified = true;
    }

    /** The value that identifies equal content across documents: the name. */
    public final String getKey() {
        return getName();
    }

    public final int getMaxNameLength() {
        return maxNameLength;
    }

    public String getTypeName() {
        return "Patch";
    }

    /** An id shared by all nodes of one kind. */
    public final int getTypeId() {
        return getTypeName().hashCode();
    }

    /** The text that names this node in messages and undo names. */
    public String getLabel() {
        return toString();
    }

    public String getTitle() {
        return getTypeName() + " " + toString();
    }

    public boolean isRenamable() {
        return true;
    }

    public boolean isTransferable() {
        return false;
    }

    public boolean isProgramData() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** True when the node is marked for sending (selected in a view). */
    public final boolean isMarked() {
        return selected;
    }

    /** Clears the selection mark of this node and all below it. */
    public final void resetSelection() {
        selected = false;
        for (int n = 0; n < children.size(); n++) {
            getChild(n).resetSelection();
        }
    }

    public boolean isModified() {
        if (modified) {
            return true;
        }
        for (int n = 0; n < children.size(); n++) {
            if (getChild(n).isModified()) {
                return true;
            }
        }
        return false;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    public void clearModified() {
        modified = false;
        for (int n = 0; n < children.size(); n++) {
            getChild(n).clearModified();
        }
    }

    /** Initialises the data of this node and all below it. */
    public void reset() {
        for (int n = 0; n < children.size(); n++) {
            getChild(n).reset();
        }
        modified = true;
    }

    /** Reads the children's data in order. */
    public void readData(InputStream in) throws IOException {
        for (int n = 0; n < children.size(); n++) {
            getChild(n).readData(in);
        }
        modified = true;
    }

    /** Writes the children's data in order. */
    public void writeData(OutputStream out) throws IOException {
        for (int n = 0; n < children.size(); n++) {
            getChild(n).writeData(out);
        }
    }

    /** Copies name and state to p and gives it clones of the children. */
    public void copyTo(Patch p) {
        p.name = name;
        p.maxNameLength = maxNameLength;
        p.modified = modified;
        p.children = new Vector();
        for (int n = 0; n < children.size(); n++) {
            Patch child = (Patch) getChild(n).clone();
            child.parent = p;
            child.index = n;
            p.children.add(child);
        }
    }

    @Override
    public Object clone() {
        try {
            Patch p = (Patch) super.clone();
            copyTo(p);
            return p;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    // Transferable

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor f : flavors) {
            if (flavor.equals(f)) {
                return true;
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }
}
