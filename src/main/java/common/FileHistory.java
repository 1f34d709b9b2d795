package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JMenu;

/**
 * Recently opened file history
 * <p>
 * This is designed to hold a fixed data values until instructed
 * to persist the values.
 * <p>
 * <i>Designed to track to the last nine opened files, keep this
 * as a menu item, and store recently-opened files between
 * saves.</i>
 */
public final class FileHistory {

    /** separator for files */
    private static final String fileSeparator = System.getProperty("file.separator");

    /** name of file for file history persistent storage */
    private static String historyFile;

    /** data holds */
    static ArrayList displayNames = new ArrayList(FileHistory.maxItems);
    /**
     * These lists and the limit are static, so every instance shares one history; maxItems is
     * still 0 when the lists are built, so they start empty and grow as needed.
     */
    static ArrayList paths = new ArrayList(FileHistory.maxItems);

    /** the parent frame with menu item */
    FileMenuOwner parent;

    /** menu holding the history items */
    private JMenu menu;

    /** maximum number of items to track */
    private static int maxItems;

    /** Constructor */
    public FileHistory(FileMenuOwner parent, 
                       String historyFile) {
        this.parent = parent;
        // Each new instance replaces the shared storage file name and item limit.
        FileHistory.historyFile = historyFile;

        {
            // A non-numeric value ends the process with status 1; zero or a negative value falls
            // back to 9.
            String max = System.getProperty("itemnames.max", "9");
            try {
                maxItems = Integer.parseInt(max);
            }
            catch (NumberFormatException e) {
                AppLog.logError("Application Error", e);
                System.exit(1);
            }
            if (maxItems <= 0) {
                maxItems = 9;
            }
        }
        menu = parent.getFileMenu();
    }

    /**
     * Useful for dialogs, when we need to find the last loaded pathname
     * for the path from which to start a file chooser
     * @param n ignored; the most recent path is always returned
     * @return the last pathname
     */
    public static String getMostRecent(int n) {
        // The argument is not used; the newest path is at index 0, and null means no history yet.
        if (!paths.isEmpty()) {
            return (String)paths.get(0);
        }
        return null;
    }

    /** Primes the contents of the file history from the history storage file */
    public final void load() {
        /** if the file exists load the recent items file into the arrays */
        if (new File(historyFile).exists()) {
            try (FileInputStream fis = new FileInputStream(historyFile);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {

                /** read the noOfItems from the file */
                int noOfItems = ois.readInt();
                // Entries beyond the current limit are left unread in the file.
                if (noOfItems > maxItems) noOfItems = maxItems;

                // The separator is added only when at least one entry follows it.
                if (noOfItems > 0) {
                    menu.addSeparator();
                }
                for (int i = 0; i < noOfItems; i++) {
                    displayNames.add(ois.readObject());
                    paths.add(ois.readObject());

                /** create the history menu items with tooltips and
                 * add a listener to each */
                HistoryMenuItem item = new HistoryMenuItem(this,
                    (i + 1) + ": " + (String)displayNames.get(i));
                item.setToolTipText((String)paths.get(i));

                // Each listener keeps the entry index it was built with, which matches the menu
                // numbering starting at 1.
                item.addActionListener(new HistoryItemListener(this, i));

                menu.add(item);
                }
            }
            catch (Exception ex) {
                // A failure part way through keeps the entries already added.
                AppLog.logError("Trouble reading file history entries", ex);
            }
        }
    }

    /** Add an entry to the history */
    public final void addEntry(String newPath) {

        /** if the path already exists in the array removes it */
        check : for (int i = 0; i < paths.size(); i++) {
            if (((String)paths.get(i)).equals(newPath)) {
                int itemCount = menu.getItemCount();
                // History items are always the last entries of the menu, preceded by a separator,
                // so with 10 menu items, 3 entries and a match at 1 the menu index is 10 - (3 - 1)
                // = 8.
                int index = itemCount - (displayNames.size() - i);
                    menu.remove(index);
                paths.remove(i);
                displayNames.remove(i);

                if (displayNames.isEmpty()) {
                        // Removing the last entry also removes the separator just above it.
                        menu.remove(index - 1);
                }
                // The scan restarts from the beginning after a removal, so every duplicate of the
                // path is removed.
                i = -1;    // go again through loop
                continue check;
            }
        }

        /** clear the menu items */
        if (displayNames.isEmpty()) {
            // With no entries left the separator was removed too, so a new one is appended before
            // the items.
            menu.addSeparator();
        }
        else {

            /** remove all items in this group */
            int itemCount = menu.getItemCount();
            int i = 0;
            while (i < displayNames.size()) {
                // Only the history items at the end of the menu are removed; the separator stays.
                menu.remove(itemCount - 1 - i);
                i++;
            }
        }

        /** reappend the known paths */
        /** trim list of items when it reaches max item count */
        if (displayNames.size() == maxItems) {
                // Dropping the oldest entry before inserting keeps the count at or below the
                // limit.
                displayNames.remove(maxItems - 1);
                paths.remove(maxItems - 1);
        }

        /** place path and its display name in appropriate lists */
            displayNames.add(0, abbreviatePath(newPath));
        // New paths go to the front, so the most recent is always at index 0.
        paths.add(0, newPath);

        /** create and add new menu items */
        for (int i = 0; i < displayNames.size(); i++) {

            /** create the history menu items with tooltips and add a listener
             * to each item */
            HistoryMenuItem item = new HistoryMenuItem(this,
                (i + 1) + ": " + (String)displayNames.get(i));
            item.setToolTipText((String)paths.get(i));

            item.addActionListener(new HistoryItemListener(this, i));

            // All items are rebuilt so their numbers and listener indexes follow the new order.
            menu.add(item);
        }
    }

    /**
     * <b>abbreviatePath</b>
     * This method is used to abbreviate the pathname
     * stored in the file history if its length exceeds
     * 50 characters
     * 
     */
    private String abbreviatePath(String originalPath) {
        String windowsPath = originalPath;
        char delimiter = fileSeparator.charAt(0);
        int tailIndex = 0;
        int length = windowsPath.length();

        /** if the pathname is at most 50 characters just return it */
        if (length <= 50)     return windowsPath;

        /** if the pathname only has one separator just return it */
        if (windowsPath.indexOf(fileSeparator) ==
            windowsPath.lastIndexOf(fileSeparator))
                    return windowsPath;

        /** find the leftmost separator within the last 44 characters */
        for (int i = length - 1; i >= length - 44; i--) {
            // Scanning downwards and keeping each match leaves the leftmost separator within the
            // last 44 characters.
            if (windowsPath.charAt(i) == delimiter)     tailIndex = i;
        }

        /** keep the tail from that separator; if none was found keep the
         * last 44 characters preceded by ..separator.. */
        if (tailIndex > 0) {
            // For a 60-character path whose leftmost separator in that range is at index 25, the
            // result is the first 3 characters, "..", and characters 25 to 59: 40 characters in
            // all.
            windowsPath = windowsPath.substring(0, 3) + ".." +
                windowsPath.substring(tailIndex, length);
        }
        else {
            windowsPath = windowsPath.substring(0, 3) + ".." + 
                          fileSeparator + ".." +
                          windowsPath.substring(length - 44, length);
        }

        return windowsPath;
    }


    /**
     * Writes out the contents of the file history to the history storage file
     */
    public static void save() {
        try (FileOutputStream fos = new FileOutputStream(historyFile);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {

            int noOfItems = displayNames.size();
            // The count is written first, then name and path pairs, in the order load reads them
            // back.
            oos.writeInt(noOfItems);

            for (int i = 0; i < noOfItems; i++) {
                oos.writeObject(displayNames.get(i));
                oos.writeObject(paths.get(i));
            }
            oos.flush();
        }
        catch (Exception e) {
            // Errors are only logged, so a failed save leaves the in-memory history untouched.
            AppLog.logError("Application Error - Trouble saving file history entries", e);
        }
        return;
    }
}
