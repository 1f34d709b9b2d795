/*
 * Filters the save dialog to directories plus files whose extension, ignoring case, is htm or
 * html, and gives the label shown for that choice.
 */
package app.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class HtmlFileFilter extends FileFilter
{
    private static boolean assertionsDisabled = !(app.export.HtmlFileFilter.class).desiredAssertionStatus();

    @Override
    public boolean accept(File pathname)
    {
        if (!assertionsDisabled && pathname == null) {
            throw new AssertionError();
        }
        // Directories always pass so the user can browse into them.
        if (pathname.isDirectory()) {
            return true;
        }
        if (!assertionsDisabled && pathname == null) {
            throw new AssertionError();
        }
        String word = null;
        String fileName = pathname.getName();
        // 46 is the char code of '.'; the last dot counts, so page.backup.html matches.
        int indexOfDot = fileName.lastIndexOf(46);
        // A leading dot (.html) or a trailing dot (page.) leaves no extension, so such names are
        // rejected.
        if (indexOfDot > 0 && indexOfDot < fileName.length() - 1) {
            // Lowercasing lets INDEX.HTM match.
            word = fileName.substring(indexOfDot + 1).toLowerCase();
        }

        if (word != null) {

            if ((word.equals("htm") || word.equals("html"))) {
                    return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public String getDescription()
    {
        return "HTML Files (*.HTM, *.HTML)";
    }
}
