package common;

import java.awt.Component;
import java.io.File;

/**
 * Asks for a file with the chooser the subclass makes; the dialog title is the title followed by
 * the message.
 */
public abstract class ChooserDialog {

    protected Component parent;

    protected String title;

    protected String message;

    private Chooser chooser;

    public ChooserDialog(Component parent, String title, String message) {
        this.parent = parent;
        this.title = title;
        this.message = message;
    }

    /** Makes the chooser this dialog shows. */
    protected abstract Chooser createChooser();

    /** Shows the chooser in folder for type; true when a file was chosen. */
    public boolean show(File folder, DeviceType type) {
        chooser = createChooser();
        return chooser.choose(parent, title + " - " + message, folder, type, "");
    }

    /** The chooser last shown, to read the choice from. */
    public Chooser getChooser() {
        return chooser;
    }
}
