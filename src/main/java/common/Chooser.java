package common;

import java.awt.Component;
import java.io.File;

/**
 * A file or folder chooser that a ChooserDialog or FileChooserPanel shows.
 */
public interface Chooser {

    /**
     * Shows the chooser starting in folder with the filter for type; true when the user approved a
     * choice.
     */
    boolean choose(Component parent, String title, File folder, DeviceType type, String helpId);

    /** The file or folder chosen. */
    File getSelectedFile();
}
