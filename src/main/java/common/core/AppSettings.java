/*
 * Holds the application's settings as public static fields with built-in defaults, which load
 * overwrites from the properties file and save writes back in full. Stored values only take effect
 * once load has run. A missing file, or one that cannot be read (the error is logged), leaves
 * every field at its current value. save creates the settings folder first and logs, rather than
 * throws, any write failure. Both calls find the file through getSettingsFile, so the system
 * property must be set before them to redirect either one.
 */
package common.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The application's settings, loaded at start from a plain properties file and saved when
 * changed. The file is ~/.mellarel/settings.properties unless the system property
 * mellarel.settings names another.
 */
public final class AppSettings {
    public static String primaryMidiIn = "";
    public static String primaryMidiOut = "";
    public static String secondaryMidiIn = "";
    public static String secondaryMidiOut = "";
    public static int deviceNumber = 0;
    /**
     * Falls back to the JVM's temporary folder, and defaultPath below to the user's home folder,
     * when the file holds no value for them.
     */
    public static String workDirectory = System.getProperty("java.io.tmpdir");
    public static String defaultPath = System.getProperty("user.home");
    public static boolean liveMode = false;
    public static boolean autoSend = false;
    public static boolean logTransfers = false;
    public static boolean debugLog = false;
    public static boolean traceMidi = false;
    public static boolean includePlayLists = true;
    public static boolean includeGlobals = true;
    public static boolean playListsEnabled = true;
    public static boolean copyProgramsEnabled = true;
    public static boolean translucentTrees = false;
    public static boolean programBankU1 = true;
    public static boolean programBankU2 = true;
    public static boolean programBankU3 = true;
    public static boolean programBankU4 = true;
    public static boolean playList = true;
    public static boolean globalParameters = true;

    private AppSettings() {}

    public static File getSettingsFile() {
        // The property is read again on every call, so changing it between load and save makes
        // them use different files.
        String path = System.getProperty("mellarel.settings");
        if (path != null) {
            return new File(path);
        }
        return new File(new File(System.getProperty("user.home"), ".mellarel"), "settings.properties");
    }

    /** Folder of the settings file, where the history and window state are kept too. */
    public static File getSettingsFolder() {
        // Taking the absolute file first means a bare relative name still has a parent, the
        // working directory, instead of null.
        return getSettingsFile().getAbsoluteFile().getParentFile();
    }

    public static void load() {
        Properties p = new Properties();
        File file = getSettingsFile();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                common.AppLog.logError("Trouble reading settings", e);
            }
        }
        // Each key falls back to the field's current value, so a key absent from the file leaves
        // that field as it was.
        primaryMidiIn = p.getProperty("primaryMidiIn", primaryMidiIn);
        primaryMidiOut = p.getProperty("primaryMidiOut", primaryMidiOut);
        secondaryMidiIn = p.getProperty("secondaryMidiIn", secondaryMidiIn);
        secondaryMidiOut = p.getProperty("secondaryMidiOut", secondaryMidiOut);
        // A non-numeric value makes parseInt throw NumberFormatException, which the try above does
        // not catch, so load ends before the fields below are read.
        deviceNumber = Integer.parseInt(p.getProperty("deviceNumber", "" + deviceNumber));
        workDirectory = p.getProperty("workDirectory", workDirectory);
        defaultPath = p.getProperty("defaultPath", defaultPath);
        liveMode = flag(p, "liveMode", liveMode);
        autoSend = flag(p, "autoSend", autoSend);
        logTransfers = flag(p, "logTransfers", logTransfers);
        debugLog = flag(p, "debugLog", debugLog);
        traceMidi = flag(p, "traceMidi", traceMidi);
        includePlayLists = flag(p, "includePlayLists", includePlayLists);
        includeGlobals = flag(p, "includeGlobals", includeGlobals);
        playListsEnabled = flag(p, "playListsEnabled", playListsEnabled);
        copyProgramsEnabled = flag(p, "copyProgramsEnabled", copyProgramsEnabled);
        translucentTrees = flag(p, "translucentTrees", translucentTrees);
        programBankU1 = flag(p, "programBankU1", programBankU1);
        programBankU2 = flag(p, "programBankU2", programBankU2);
        programBankU3 = flag(p, "programBankU3", programBankU3);
        programBankU4 = flag(p, "programBankU4", programBankU4);
        playList = flag(p, "playList", playList);
        globalParameters = flag(p, "globalParameters", globalParameters);
    }

    private static boolean flag(Properties p, String key, boolean value) {
        // parseBoolean gives true only for "true" in any letter case; any other stored text, such
        // as "yes", reads as false, not as the default.
        return Boolean.parseBoolean(p.getProperty(key, "" + value));
    }

    public static void save() {
        Properties p = new Properties();
        p.setProperty("primaryMidiIn", primaryMidiIn);
        p.setProperty("primaryMidiOut", primaryMidiOut);
        p.setProperty("secondaryMidiIn", secondaryMidiIn);
        p.setProperty("secondaryMidiOut", secondaryMidiOut);
        p.setProperty("deviceNumber", "" + deviceNumber);
        p.setProperty("workDirectory", workDirectory);
        p.setProperty("defaultPath", defaultPath);
        p.setProperty("liveMode", "" + liveMode);
        p.setProperty("autoSend", "" + autoSend);
        p.setProperty("logTransfers", "" + logTransfers);
        p.setProperty("debugLog", "" + debugLog);
        p.setProperty("traceMidi", "" + traceMidi);
        p.setProperty("includePlayLists", "" + includePlayLists);
        p.setProperty("includeGlobals", "" + includeGlobals);
        p.setProperty("playListsEnabled", "" + playListsEnabled);
        p.setProperty("copyProgramsEnabled", "" + copyProgramsEnabled);
        p.setProperty("translucentTrees", "" + translucentTrees);
        p.setProperty("programBankU1", "" + programBankU1);
        p.setProperty("programBankU2", "" + programBankU2);
        p.setProperty("programBankU3", "" + programBankU3);
        p.setProperty("programBankU4", "" + programBankU4);
        p.setProperty("playList", "" + playList);
        p.setProperty("globalParameters", "" + globalParameters);
        File file = getSettingsFile();
        // Creates the folder on first save; when it cannot be made, opening the stream below fails
        // and that IOException is logged.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // store writes the comment and a timestamp line before the keys and escapes special
            // characters, so load reads back the same values.
            p.store(out, "settings");
        } catch (IOException e) {
            common.AppLog.logError("Trouble saving settings", e);
        }
    }
}
