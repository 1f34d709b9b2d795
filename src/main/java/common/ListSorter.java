package common;

import java.util.Comparator;

import common.patch.Patch;

/**
 * Orders the sections of a document: program banks, then play lists, then global parameters.
 */
public final class ListSorter implements Comparator {
    public int compare(Object o1, Object o2) {
        return rank(o1) - rank(o2);
    }

    private static int rank(Object o) {
        if (o instanceof PatchCollection) {
            return ((PatchCollection) o).getCollectionType();
        }
        return ((Patch) o).getIndex();
    }
}
