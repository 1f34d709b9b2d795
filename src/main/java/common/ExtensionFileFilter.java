package common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extended <code>FileFilter</code> allowing posing an extension as the filter
 */
public class ExtensionFileFilter extends FileFilter {

    /** file type */
    private DeviceType fileType = null;

    /** disabled? */
    private boolean disabled = false;

    /** extension */
    private String extension;

    /**
     * Find out the extension on a filepath
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // A dot at index 0 or as the last character gives null, so "Bank.DAT" yields "dat" while
        // ".profile" and "notes." yield null.
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /** description */
    private String description;

    /**
     * Construct a new <code>FileFilter</code>
     */
    public ExtensionFileFilter(String extension,
                                String description,
                                DeviceType fileType) {
        this.extension = extension;
        this.description = description;
        this.fileType = fileType;
    }

    /**
     * Part of the <code>FileFilter</code> interface - checks whether
     * supplied file matches the extension
     */
    @Override
    public boolean accept(File file) {
        // Directories always pass so the chooser can still navigate into them.
        if (file.isDirectory()) {
            return true;
        }

        String s = getExtension(file);
        if (s != null) {
            // The file's extension is lower-cased, so the configured extension matches only when
            // given in lower case.
            if (s.equals(extension)) return true;
            else                     return false;
        }
        return false;
    }

    /**
      * Part of the <code>FileFilter</code> interface - returns a description
      * of the filter as a file type
      */
    @Override
    public String getDescription() { return description; }

    /**
     * Return the file type
     */
    public final DeviceType getFileType() {
        return fileType;
    }
}
