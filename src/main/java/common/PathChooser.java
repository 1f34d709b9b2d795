package common;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Chooser for a folder, used by the path fields of the settings.
 */
public class PathChooser extends JFileChooser implements Chooser {

    public PathChooser() {
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    @Override
    public boolean choose(Component parent, String title, File folder, DeviceType type, String helpId) {
        setDialogTitle(title);
        setCurrentDirectory(folder);
        setSelectedFile(folder);
        return showDialog(parent, "Select") == JFileChooser.APPROVE_OPTION;
    }
}
