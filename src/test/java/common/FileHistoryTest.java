/*
 * Owner is a stub window that supplies the File menu and records the files it is asked to open.
 * The test copies the static history lists and clears them, then builds a history on a menu
 * holding an "Open..." item. It adds entries and checks their order, numbering, limit and
 * shortened text. It then saves, clears, reloads into a second owner and clicks an entry. The
 * finally block restores the lists and deletes the store file.
 */
package common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import common.core.AppSettings;

/** The recent files: order, duplicates, the limit, and keeping them between runs. */
class FileHistoryTest {

    static class Owner extends FileMenuOwner {
        final JMenu menu = new JMenu("File");
        final List<File> opened = new ArrayList<File>();

        public JMenu getFileMenu() {
            return menu;
        }

        public void openFile(File file) {
            opened.add(file);
        }

        public void refresh() {}

        public void refreshDisplay() {}
    }

    @Test
    void historyKeptBetweenRunsNewestFirst() throws Exception {
        // displayNames and paths are static and shared in the JVM, so they are copied here and
        // restored in finally.
        ArrayList names = new ArrayList(FileHistory.displayNames), paths = new ArrayList(FileHistory.paths);
        String store = new File(AppSettings.getSettingsFolder(), "history-test.dat").getPath();
        AppSettings.getSettingsFolder().mkdirs();
        try {
            FileHistory.displayNames.clear();
            FileHistory.paths.clear();
            Owner owner = new Owner();
            owner.menu.add("Open...");
            FileHistory history = new FileHistory(owner, store);
            for (int i = 0; i < 10; i++) {
                history.addEntry("/f" + i);
            }
            // The duplicate /f5 moves to the front; nine entries remain (f5, f9, f8, f7, f6, f4,
            // f3, f2, f1) and /f0 drops off.
            history.addEntry("/f5");
            // "Open..." plus one more item, then nine entries from index 2, give 11.
            assertEquals(11, owner.menu.getItemCount());
            assertEquals("1: /f5", owner.menu.getItem(2).getText());
            assertEquals("2: /f9", owner.menu.getItem(3).getText());
            assertEquals("9: /f1", owner.menu.getItem(10).getText());
            String longPath = "/aaaaaaaaaaaaaaaaaaaa/bbbbbbbbbbbbbbbbbbbb/cccccccccc/ddddddd.syx";
            history.addEntry(longPath);
            // Only the first segment is cut to "/aa.." and the rest is kept; the tooltip still
            // holds the full path.
            assertEquals("1: /aa../bbbbbbbbbbbbbbbbbbbb/cccccccccc/ddddddd.syx", owner.menu.getItem(2).getText());
            assertEquals(longPath, owner.menu.getItem(2).getToolTipText());
            FileHistory.save();

            FileHistory.displayNames.clear();
            FileHistory.paths.clear();
            Owner next = new Owner();
            new FileHistory(next, store).load();
            // The second menu has no "Open..." item, so the entries start one index earlier and
            // item 2 is the second entry.
            assertEquals(10, next.menu.getItemCount());
            assertEquals("2: /f5", next.menu.getItem(2).getText());
            assertEquals(longPath, FileHistory.getMostRecent(3));
            // Item 3 is the third entry, /f9, and clicking it calls openFile with that file.
            next.menu.getItem(3).doClick();
            assertEquals(List.of(new File("/f9")), next.opened);
        } finally {
            FileHistory.displayNames.clear();
            FileHistory.paths.clear();
            FileHistory.displayNames.addAll(names);
            FileHistory.paths.addAll(paths);
            new File(store).delete();
        }
    }
}
