package common;

/**
 * What a table tells about the window that receives drops on it.
 */
public interface DropTargetHandler {

    /** The main window, parent of the dialogs a drop opens. */
    FileMenuOwner getMainFrame();
}
