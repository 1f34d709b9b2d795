package common;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * A piece of work run on its own thread: runTask() does the work, then taskDone() runs on the
 * event thread. parent is the window the task's dialogs belong to.
 */
public abstract class BackgroundTask {
    protected final Component parent;

    protected BackgroundTask(Component parent) {
        this.parent = parent;
    }

    /** The work; runs on the task thread. */
    public abstract void runTask();

    /** Runs on the event thread once runTask has returned. */
    public abstract void taskDone();

    /** Starts the task. */
    public final void launch() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    runTask();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            taskDone();
                        }
                    });
                }
            }
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the task; the same as launch(). */
    public final void execute() {
        launch();
    }
}
