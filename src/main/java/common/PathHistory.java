package common;

import java.util.Vector;

/**
 * The paths recently chosen in a FileChooserPanel, most recent first.
 */
public class PathHistory {

    private Vector<String> paths = new Vector<String>();

    /** Puts path at the front, dropping an earlier copy of it. */
    public void addEntry(String path) {
        paths.remove(path);
        paths.add(0, path);
    }
}
