package common;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Shows and hides the wait cursor over a window while a task runs.
 */
public final class WaitCursor {

    private WaitCursor() {}

    public static void show(Component frame) {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void hide(Component frame) {
        frame.setCursor(Cursor.getDefaultCursor());
    }
}
