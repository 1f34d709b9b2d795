package common;

import javax.swing.JInternalFrame;

/**
 * A window on the desktop that shows a document's views; the tree and table report to it.
 */
public abstract class EditorView extends JInternalFrame {

    /** The main window this view sits in. */
    public abstract FileMenuOwner getFrame();

    /** The main window, parent of the dialogs a view opens (the same as getFrame()). */
    public abstract FileMenuOwner getMainFrame();

    /** Redraws the views after their data changed. */
    public abstract void refresh();
}
