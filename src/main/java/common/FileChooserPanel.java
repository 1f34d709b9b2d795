package common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import common.core.AppSettings;

/**
 * Panel with a text field, for displaying a path and a button for opening
 * a file chooser.
 */
public abstract class FileChooserPanel extends JPanel {

    /** button for opening file chooser */
    private JButton button;

    /** text field displaying the path chosen */
    protected JTextField field = new JTextField(AppSettings.defaultPath);

    /** parent frame */
    protected Component parent;

    /** title for file chooser title */
    protected String title;

    /** history */
    private PathHistory history;

    /** file type */
    private DeviceType fileType;

    /** error title */
    private String errorTitle;

    /** Create a new panel with its own button/text field */
    public FileChooserPanel(Component parent,
                            String errorTitle,
                            String title,
                            DeviceType fileType) {
        super(new BorderLayout());

        field.setBorder(BorderFactory.createLoweredBevelBorder());
        button = new JButton("...");
        button.addActionListener(new BrowseButtonListener(this));

        this.fileType = fileType;
        this.errorTitle = errorTitle;

        // layout
        add(field, "Center");
        add(button, "East");

        this.parent = parent;
        this.title = title;
    }

    /** Create a new file chooser with the correct parameters */
    protected abstract PathChooser createChooser();

    /** Return the path */
    public final String getPath() {
        return field.getText();
    }

    /** Open file chooser dialog when button pushed */
    protected void chooseFile() {
        // A fresh chooser is obtained from the subclass on every press.
        PathChooser chooser = createChooser();
        File folder;
        // An empty field starts the chooser at the default path; otherwise the field text is used
        // as the starting point as it stands.
        if (field.getText().equals("")) {
            folder = new File(AppSettings.defaultPath);
        }
        else {
            folder = new File(field.getText());
        }

        if (chooser.choose(parent, title, folder,
                     fileType, ""))
        {
            // A choice that does not exist on disk is reported and leaves the field unchanged.
            if (chooser.getSelectedFile().exists()) {
                if (history != null) {
                    // History is recorded only when a history is attached, and before the field
                    // shows the new path.
                    history.addEntry(chooser.getSelectedFile().getAbsolutePath());
                }
                field.setText(chooser.getSelectedFile().getAbsolutePath());
            }
            else {
                JOptionPane.showMessageDialog(
                    parent, "File \"" +
                    chooser.getSelectedFile().getAbsolutePath() +
                    "\" does not exist",
                    errorTitle,
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** Set the path */
    public final void setPath(String path) {
        field.setText(path);
    }
}
