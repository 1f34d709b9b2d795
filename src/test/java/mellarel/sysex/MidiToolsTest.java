/*
 * Runs the MIDI interface test as the MIDI menu runs it and checks three outcomes through the
 * result and the recorded dialog: success, a device-number mismatch and a time-out.
 */
package mellarel.sysex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import common.core.AppSettings;
import common.core.midi.MidiDeviceBase;
import testutil.Dialogs;

/** MIDI > Test Interface with the stand-in synthesizer. */
class MidiToolsTest {

    static boolean testInterface() {
        // as the MIDI menu item calls it
        return MidiTools.testMidiInterface(null, AppSettings.primaryMidiIn, AppSettings.primaryMidiOut,
                AppSettings.deviceNumber, 0, false);
    }

    @Test
    void testMidiInterfaceReportsSuccessMismatchAndTimeOut() throws Exception {
        // One device is both MIDI In and MIDI Out, and its identity reply carries device number 0.
        AppSettings.primaryMidiIn = AppSettings.primaryMidiOut = "Synth Stand-in";
        AppSettings.deviceNumber = 0;
        MidiTools.initialize();
        // A short reply timeout keeps the silent case quick.
        MidiDeviceBase.restoreTimeout(300);
        Dialogs.start();
        assertTrue(testInterface());
        assertTrue(Dialogs.await("Successful MIDI Communication", 2000));

        // 2 is sent and 0 comes back, and the dialog shows each number plus one: 3 and 1. The
        // finally block restores 0 for later tests.
        AppSettings.deviceNumber = 2;
        try {
            assertFalse(testInterface());
        } finally {
            AppSettings.deviceNumber = 0;
        }
        assertTrue(Dialogs.await("Device Number (3) does not match the Device Number given in the Device Reply (1)", 2000));

        // Read on each message, this property makes the device answer nothing, so the test times
        // out.
        System.setProperty("standin.silent", "true");
        try {
            assertFalse(testInterface());
        } finally {
            System.clearProperty("standin.silent");
        }
        assertTrue(Dialogs.await("MIDI Interface time out", 2000));
    }
}
