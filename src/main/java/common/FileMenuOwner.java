package common;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * The main window: it owns the File menu that the file history fills, opens files, and keeps its
 * menus and views up to date.
 */
public abstract class FileMenuOwner extends JFrame {

    /** The menu the recent files are listed in. */
    public abstract JMenu getFileMenu();

    /** Opens file in a new document window. */
    public abstract void openFile(File file);

    /** Brings the menus (undo, redo, clipboard, save) up to date. */
    public abstract void refresh();

    /** Repaints the open document windows. */
    public abstract void refreshDisplay();
}
