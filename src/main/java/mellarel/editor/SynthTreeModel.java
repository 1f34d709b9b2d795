/*
 * Tree queries cast each node to Patch and pass the call on to it. The document's change notices
 * are mapped to the path of the changed container. They reach listeners only as
 * treeStructureChanged, always on the event thread. setDocument moves the model's registration
 * from the old root to the new one, so only the shown document notifies it. Edits made through
 * valueForPathChanged are ignored.
 */
package mellaRel.editor;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import common.core.Device;
import common.patch.Patch;
import common.patch.SynthModel;
import mellaRel.PatchFactory;

/**
 * Tree model over a PatchFactory: each node is a Patch and its children are Patch.getChild (a
 * program's children are its two layers). It registers with the document and turns the
 * document's change notices into tree model events.
 */
final class SynthTreeModel implements TreeModel, SynthModel {
    /**
     * Not final because setDocument swaps it; the model stays registered with exactly this root.
     */
    private PatchFactory root;

    /**
     * Notices can arrive off the event thread, so the list is a synchronized Vector.
     */
    private final Vector<TreeModelListener> listeners = new Vector<TreeModelListener>();

    SynthTreeModel(PatchFactory root) {
        this.root = root;
        root.addModel(this);
    }

    /** Shows document instead of the present root. */
    final void setDocument(Device document) {
        // Unregistering first stops the old document from firing into this model; firing on the
        // new root makes views reload the whole tree.
        root.removeModel(this);
        root = (PatchFactory) document;
        root.addModel(this);
        firePatchChanged(root);
    }

    @Override
    public final Object getRoot() {
        return root;
    }

    @Override
    public final Object getChild(Object parent, int index) {
        return ((Patch) parent).getChild(index);
    }

    @Override
    public final int getChildCount(Object parent) {
        return ((Patch) parent).getChildCount();
    }

    @Override
    public final boolean isLeaf(Object node) {
        return ((Patch) node).getChildCount() == 0;
    }

    @Override
    public final void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public final int getIndexOfChild(Object parent, Object child) {
        // The TreeModel contract asks for -1 on a null parent or child.
        if (parent == null || child == null) {
            return -1;
        }
        return ((Patch) parent).getIndexOfChild(child);
    }

    @Override
    public final void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public final void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /** The path from the root to patch, or null when patch is not in this document. */
    private TreePath pathTo(Patch patch) {
        // A patch from another document, or one no longer under this root, yields null, and
        // structureChanged then sends nothing.
        if (patch == null || patch.getRoot() != root) {
            return null;
        }
        if (patch.getParent() == null) {
            return new TreePath(patch);
        }
        // The path builds from the root down; a patch whose parent P hangs off the root gives
        // [root, P, patch].
        return pathTo(patch.getParent()).pathByAddingChild(patch);
    }

    @Override
    public final void firePatchChanged(Patch patch) {
        structureChanged(pathTo(patch));
    }

    @Override
    public final void firePatchReplaced(Patch oldPatch, Patch newPatch) {
        // The old patch is out of the tree, so its new replacement's parent is reloaded instead.
        structureChanged(pathTo(newPatch.getParent()));
    }

    @Override
    public final void fireTransfer(Patch[] patches) {
        // Parents are collected once each, so three patches moved within one container plus one in
        // another send two events; null entries are skipped.
        Vector<Patch> parents = new Vector<Patch>();
        for (int n = 0; n < patches.length; n++) {
            if (patches[n] != null && !parents.contains(patches[n].getParent())) {
                parents.add(patches[n].getParent());
            }
        }
        for (Patch parent : parents) {
            structureChanged(pathTo(parent));
        }
    }

    /** Sends treeStructureChanged for path on the event thread. */
    private void structureChanged(TreePath path) {
        if (path == null) {
            return;
        }
        final TreeModelEvent event = new TreeModelEvent(this, path);
        Runnable fire = new Runnable() {
            public void run() {
                // Listeners are iterated over a copy, so one that removes itself while handling
                // the event does not disturb the loop.
                for (TreeModelListener l : new Vector<TreeModelListener>(listeners)) {
                    l.treeStructureChanged(event);
                }
            }
        };
        // On the event thread the event fires at once; otherwise it is queued with invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            fire.run();
        } else {
            SwingUtilities.invokeLater(fire);
        }
    }
}
