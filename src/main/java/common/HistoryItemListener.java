package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Opens the file of one entry of the file history when its menu item is chosen.
 */
final class HistoryItemListener implements ActionListener {

    /** the history the entry belongs to */
    private FileHistory history;

    /** index of the entry, 0 for the most recent */
    private int index;

    HistoryItemListener(FileHistory history, int index) {
        this.history = history;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        history.parent.openFile(new File((String) FileHistory.paths.get(index)));
    }
}
