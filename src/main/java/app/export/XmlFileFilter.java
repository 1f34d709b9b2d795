/*
 * Lets the save dialog show directories and files whose extension, in any case, is xml, and
 * supplies the label for that filter.
 */
package app.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter
{
    private static boolean assertionsDisabled = !(app.export.XmlFileFilter.class).desiredAssertionStatus();

    @Override
    public boolean accept(File pathname)
    {
        if (!assertionsDisabled && pathname == null) {
            throw new AssertionError();
        }
        // Directories are accepted so the user can navigate.
        if (pathname.isDirectory()) {
            return true;
        }
        if (!assertionsDisabled && pathname == null) {
            throw new AssertionError();
        }
        String word = null;
        String fileName = pathname.getName();
        // Takes the text after the last '.', whose char code is 46; names such as .xml or notes.
        // have no extension and are rejected.
        int indexOfDot = fileName.lastIndexOf(46);
        if (indexOfDot > 0 && indexOfDot < fileName.length() - 1) {
            // Lowercasing makes DATA.XML match as well.
            word = fileName.substring(indexOfDot + 1).toLowerCase();
        }

        if (word != null) {
            if (word.equals("xml")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getDescription()
    {
        return "XML Files (*.XML)";
    }
}
