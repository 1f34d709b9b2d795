package common;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * This subclass is used to enable tooltips to be located at a suitable position
 */
final class HistoryMenuItem extends JMenuItem {
    public HistoryMenuItem(FileHistory parent, String path) {
        super(path);
        setIcon(new ImageIcon(ClassLoader.getSystemResource(
            "images/" + "Blank" + ".gif")));
    }

    /** indent the tooltip past the item number */
    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        FontMetrics fm = getFontMetrics(getFont());

        // The offset covers a one-digit or two-digit number prefix depending on the entry count,
        // plus 20 pixels; the tooltip sits at the item's top edge.
        int w = fm.stringWidth(FileHistory.displayNames.size() <= 9 ? "8: " : "88: ");
        return new Point(w + 20, 0);
    }
}
