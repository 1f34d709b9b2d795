/*
 * Shows the current AppSettings values in a modal dialog and writes them back only when OK is
 * pressed. Every field starts from AppSettings, and the port lists come from the MIDI devices
 * present when the dialog is built. confirm copies every field back, saves the settings and
 * initializes MIDI again, while Cancel only disposes the dialog, so nothing changes until OK.
 */
package mellaRel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import common.AppInfo;
import common.DeviceType;
import common.FileChooserPanel;
import common.PathChooser;
import common.core.AppSettings;
import common.ui.BorderedPanel;
import mellarel.sysex.MidiTools;

/**
 * Modal dialog editing the settings: MIDI ports, device number, folders and the flags the program
 * reads. OK saves them and applies the ports.
 */
final class SettingsDialog extends JDialog {

    /**
     * Field initializers run before the constructor body, so MidiSystem is queried for ports as
     * the dialog is constructed.
     */
    private JComboBox<String> primaryIn = ports(false, AppSettings.primaryMidiIn);
    private JComboBox<String> primaryOut = ports(true, AppSettings.primaryMidiOut);
    private JComboBox<String> secondaryIn = ports(false, AppSettings.secondaryMidiIn);
    private JComboBox<String> secondaryOut = ports(true, AppSettings.secondaryMidiOut);
    /** shown from 1, kept from 0 */
    private JSpinner deviceNumber = new JSpinner(new SpinnerNumberModel(AppSettings.deviceNumber + 1, 1, 16, 1));
    /**
     * Created in the constructor rather than here because each FolderPanel takes the dialog itself
     * as its parent.
     */
    private FolderPanel workDirectory;
    private FolderPanel defaultPath;
    /**
     * Each check box starts from the current setting and is read back only in confirm.
     */
    private JCheckBox liveMode = new JCheckBox("Live mode", AppSettings.liveMode);
    private JCheckBox autoSend = new JCheckBox("Send selected programs automatically", AppSettings.autoSend);
    private JCheckBox includePlayLists = new JCheckBox("Transfer play lists with the synth", AppSettings.includePlayLists);
    private JCheckBox includeGlobals = new JCheckBox("Transfer global parameters with the synth", AppSettings.includeGlobals);
    private JCheckBox playListsEnabled = new JCheckBox("Play-list entries follow program edits", AppSettings.playListsEnabled);
    private JCheckBox copyProgramsEnabled = new JCheckBox("Copy programs with play lists", AppSettings.copyProgramsEnabled);
    private JCheckBox translucentTrees = new JCheckBox("Translucent trees", AppSettings.translucentTrees);
    private JCheckBox logTransfers = new JCheckBox("Log transfers", AppSettings.logTransfers);
    private JCheckBox debugLog = new JCheckBox("Debug log", AppSettings.debugLog);
    private JCheckBox traceMidi = new JCheckBox("Trace MIDI", AppSettings.traceMidi);

    SettingsDialog(JFrame owner) {
        super(owner, AppInfo.getAppName() + " Settings", true);
        workDirectory = new FolderPanel(this, "Work directory");
        workDirectory.setPath(AppSettings.workDirectory);
        defaultPath = new FolderPanel(this, "Default path");
        defaultPath.setPath(AppSettings.defaultPath);

        // Two-column grid with a label to the left of each field; a row count of 0 lets the grid
        // grow with the pairs.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel("MIDI In"));
        fields.add(primaryIn);
        fields.add(new JLabel("MIDI Out"));
        fields.add(primaryOut);
        fields.add(new JLabel("Secondary MIDI In"));
        fields.add(secondaryIn);
        fields.add(new JLabel("Secondary MIDI Out"));
        fields.add(secondaryOut);
        fields.add(new JLabel("Device number"));
        fields.add(deviceNumber);
        fields.add(new JLabel("Work directory"));
        fields.add(workDirectory);
        fields.add(new JLabel("Default path"));
        fields.add(defaultPath);

        // The check boxes fill a two-column grid, row by row, in the order they are added.
        JPanel flags = new JPanel(new GridLayout(0, 2));
        flags.add(liveMode);
        flags.add(autoSend);
        flags.add(includePlayLists);
        flags.add(includeGlobals);
        flags.add(playListsEnabled);
        flags.add(copyProgramsEnabled);
        flags.add(translucentTrees);
        flags.add(logTransfers);
        flags.add(debugLog);
        flags.add(traceMidi);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> confirm());
        JButton cancel = new JButton("Cancel");
        // Cancel writes nothing, because the settings are only assigned in confirm.
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        BorderedPanel content = new BorderedPanel();
        content.setLayout(new BorderLayout(10, 10));
        content.add(fields, BorderLayout.NORTH);
        content.add(flags, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private void confirm() {
        // The selection may be a port the system no longer lists, because ports keeps the saved
        // name in the list.
        AppSettings.primaryMidiIn = (String) primaryIn.getSelectedItem();
        AppSettings.primaryMidiOut = (String) primaryOut.getSelectedItem();
        AppSettings.secondaryMidiIn = (String) secondaryIn.getSelectedItem();
        AppSettings.secondaryMidiOut = (String) secondaryOut.getSelectedItem();
        // The spinner shows 1 to 16; subtracting 1 stores 0 to 15, so a shown 10 is saved as 9.
        AppSettings.deviceNumber = (Integer) deviceNumber.getValue() - 1;
        AppSettings.workDirectory = workDirectory.getPath();
        AppSettings.defaultPath = defaultPath.getPath();
        AppSettings.liveMode = liveMode.isSelected();
        AppSettings.autoSend = autoSend.isSelected();
        AppSettings.includePlayLists = includePlayLists.isSelected();
        AppSettings.includeGlobals = includeGlobals.isSelected();
        AppSettings.playListsEnabled = playListsEnabled.isSelected();
        AppSettings.copyProgramsEnabled = copyProgramsEnabled.isSelected();
        AppSettings.translucentTrees = translucentTrees.isSelected();
        AppSettings.logTransfers = logTransfers.isSelected();
        AppSettings.debugLog = debugLog.isSelected();
        AppSettings.traceMidi = traceMidi.isSelected();
        // After all fields are stored, the settings are written and MIDI is initialized again, the
        // same call main makes at start.
        AppSettings.save();
        MidiTools.initialize();
        dispose();
    }

    /**
     * The names of the MIDI ports that send (output false) or take (output true) messages, with
     * current first when the system does not list it.
     */
    private static JComboBox<String> ports(boolean output, String current) {
        Vector<String> names = new Vector<String>();
        // A device counts as an output when it has receivers and as an input when it has
        // transmitters; Java Sound reports -1 for unlimited, so any non-zero count qualifies.
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            try {
                MidiDevice device = MidiSystem.getMidiDevice(info);
                int count = output ? device.getMaxReceivers() : device.getMaxTransmitters();
                // Devices that share a name appear only once.
                if (count != 0 && !names.contains(info.getName())) {
                    names.add(info.getName());
                }
            } catch (MidiUnavailableException e) {
                // a device that cannot be had is not offered
            }
        }
        // A saved port that is not present is still offered, placed first, so an unplugged
        // interface keeps its name selected.
        if (!names.contains(current)) {
            names.add(0, current);
        }
        JComboBox<String> box = new JComboBox<String>(names);
        // The box opens with the saved port selected.
        box.setSelectedItem(current);
        return box;
    }

    /** A folder field with a browse button. */
    private static final class FolderPanel extends FileChooserPanel {
        FolderPanel(Component parent, String title) {
            super(parent, AppInfo.getAppName(), title, DeviceType.EMPTY);
        }

        @Override
        protected PathChooser createChooser() {
            // The panel's browse button uses a PathChooser.
            return new PathChooser();
        }
    }
}
