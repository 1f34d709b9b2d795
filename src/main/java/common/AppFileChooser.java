package common;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser for documents: the subclass adds the filters for its file types and says which
 * names match a type. The chosen type is the one of the filter the user picked, or the type asked
 * for when that filter stands for no single type.
 */
public abstract class AppFileChooser extends JFileChooser implements Chooser {

    /** the type asked for */
    protected DeviceType fileType;

    private File chosenFile;

    private DeviceType chosenType;

    private boolean filtersAdded = false;

    public AppFileChooser() {
        setDialogType(JFileChooser.SAVE_DIALOG);
    }

    /** True when the name of f suits fileType. */
    public abstract boolean matchesType(File f, DeviceType fileType);

    /** Selects the filter for fileType. */
    public abstract void setFileType(DeviceType fileType);

    /** Adds the filters of this chooser. */
    protected abstract void addFilters();

    /**
     * Shows the chooser in folder with file selected; true when a file was chosen. The dialog is a
     * save dialog unless setDialogType set another.
     */
    public final boolean chooseFile(Component parent, String title, File folder, File file,
                                    DeviceType type, String helpId) {
        // The filters are the subclass's fields, so they are added here, not in the constructor.
        if (!filtersAdded) {
            addFilters();
            filtersAdded = true;
        }
        setFileType(type);
        setDialogTitle(title);
        if (folder != null) {
            setCurrentDirectory(folder);
        }
        if (file != null) {
            setSelectedFile(file);
        }
        if (helpId != null && helpId.length() > 0) {
            AppInfo.setHelpId(this, helpId);
        }
        if (showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        chosenType = fileType;
        FileFilter filter = getFileFilter();
        if (filter instanceof ExtensionFileFilter
                && ((ExtensionFileFilter) filter).getFileType() != DeviceType.EMPTY) {
            chosenType = ((ExtensionFileFilter) filter).getFileType();
        }
        chosenFile = getSelectedFile();
        // A name typed without the extension of the chosen type gets it on saving.
        String extension = DeviceType.extensionOf(chosenType);
        if (getDialogType() == JFileChooser.SAVE_DIALOG && extension.length() > 0
                && !matchesType(chosenFile, chosenType)) {
            chosenFile = new File(chosenFile.getPath() + extension);
        }
        return true;
    }

    @Override
    public final boolean choose(Component parent, String title, File folder, DeviceType type,
                                String helpId) {
        return chooseFile(parent, title, folder, null, type, helpId);
    }

    public final File getChosenFile() {
        return chosenFile;
    }

    public final DeviceType getChosenType() {
        return chosenType;
    }
}
