package common;

import javax.help.HelpBroker;
import javax.swing.JComponent;

/**
 * The application's name and shared services: the main window and the help broker that F1 opens.
 */
public final class AppInfo {

    /** Keep the MIDI ports open between the items of one transfer. */
    public static boolean keepMidiOpen = false;

    private static HelpBroker helpBroker;

    private final FileMenuOwner frame;

    public AppInfo(FileMenuOwner frame) {
        this.frame = frame;
    }

    public FileMenuOwner getFrame() {
        return frame;
    }

    public static String getAppName() {
        return "MellaRel";
    }

    public static String getProductName() {
        return "MellaRel";
    }

    public static void setHelpBroker(HelpBroker broker) {
        helpBroker = broker;
    }

    /** F1 on component opens the help at topic. */
    public static void setHelpTopic(JComponent component, String topic) {
        setHelpId(component, topic);
    }

    /** F1 on component opens the help at id. */
    public static void setHelpId(JComponent component, String id) {
        if (helpBroker != null) {
            helpBroker.enableHelpKey(component, id, helpBroker.getHelpSet());
        }
    }
}
