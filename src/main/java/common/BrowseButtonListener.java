package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the chooser of a FileChooserPanel when its browse button is pressed.
 */
final class BrowseButtonListener implements ActionListener {

    private FileChooserPanel owner;

    BrowseButtonListener(FileChooserPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.chooseFile();
    }
}
