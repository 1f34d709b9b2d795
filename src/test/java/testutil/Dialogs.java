package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Answers the modal dialogs a job opens, so a test can run it unattended, and keeps the message
 * each one showed. A message dialog is answered with the option set by answer() (default
 * JOptionPane.YES_OPTION, which is also OK); any other dialog is closed.
 */
public final class Dialogs {

    private static final List<String> messages = new CopyOnWriteArrayList<String>();

    private static volatile int answer = JOptionPane.YES_OPTION;

    private static Timer timer;

    private static volatile Consumer<JDialog> other;

    private Dialogs() {}

    /** Starts answering dialogs, and forgets the messages seen so far. */
    public static synchronized void start() {
        messages.clear();
        answer = JOptionPane.YES_OPTION;
        other = null;
        if (timer == null) {
            timer = new Timer(100, e -> closeOpenDialogs());
            timer.start();
        }
    }

    /** The option the next option panes get. */
    public static void answer(int option) {
        answer = option;
    }

    /** Hands each dialog that holds no option pane (a file chooser, a form) to handler, which closes it. */
    public static void other(Consumer<JDialog> handler) {
        other = handler;
    }

    public static List<String> messages() {
        return messages;
    }

    /** Waits up to ms milliseconds for a dialog whose message contains text. */
    public static boolean await(String text, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            for (String m : messages) {
                if (m.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void closeOpenDialogs() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = find((JDialog) w, JOptionPane.class);
                if (pane != null) {
                    messages.add(String.valueOf(pane.getMessage()));
                    Object[] options = pane.getOptions();
                    // The pane's own code hides and disposes its dialog; a second dispose here
                    // drops the dispose that a dialog shown off the event thread waits for.
                    pane.setValue(options != null ? options[0] : Integer.valueOf(answer));
                } else {
                    messages.add(((JDialog) w).getTitle());
                    if (other != null) {
                        other.accept((JDialog) w);
                    } else {
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
            }
        }
    }

    /** The first component of type in c, or null. */
    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T p = find((Container) child, type);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
