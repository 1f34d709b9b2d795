/*
 * Opens the MIDI router on the primary port and checks that it links the device's MIDI In to its
 * MIDI Out, then unlinks it when Escape is pressed. routed() detects the link by scanning the
 * device's transmitters for a ChannelReceiver. The test polls for the link to appear, sends a note
 * and a program dump through it, and closes the dialog through its Escape key binding. It then
 * polls for the link to go and reads program 99 of bank U4 back from the device to show that the
 * dump went through.
 */
package mellaRel.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.bank.Bank;
import app.bank.Program;
import common.DeviceType;
import common.core.AppSettings;
import common.core.midi.MidiDeviceBase;
import common.core.midi.MidiPortId;
import mellaRel.PatchFactory;
import mellarel.sysex.MidiTools;
import mellarel.sysex.ProgramDump;

/** The MIDI router passes what arrives on MIDI In to MIDI Out until Escape closes it. */
class MidiRouterTest {

    /** The receiver the router put on the stand-in's MIDI In, or null. */
    static Receiver routed(MidiDevice synth) {
        // Returns the receiver of the first transmitter whose receiver is a ChannelReceiver. Null
        // means no route is open.
        for (Transmitter t : synth.getTransmitters())
            if (t.getReceiver() instanceof ChannelReceiver)
                return t.getReceiver();
        return null;
    }

    @Test
    void routerForwardsMidiInToMidiOutUntilEscape() throws Exception {
        AppSettings.primaryMidiIn = AppSettings.primaryMidiOut = "Synth Stand-in";
        MidiTools.initialize();
        MidiDevice synth = MidiDeviceBase.findDevice("Synth Stand-in", false);
        MidiRouter router = new MidiRouter();
        // invokeLater lets the test thread go on and poll for the route, up to 100 rounds of 50
        // ms, about 5 seconds.
        SwingUtilities.invokeLater(() -> router.showRouter(new JFrame(), MidiPortId.PRIMARY));
        Receiver in = null;
        for (int i = 0; i < 100 && (in = routed(synth)) == null; i++)
            Thread.sleep(50);
        assertNotNull(in);

        // A note and a program dump arrive on MIDI In. The stand-in ignores notes, so the route
        // is seen through the dump it stores.
        in.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        Program p = doc.getBank(Bank.U4).getProgram(99);
        p.setName("Routed");
        ProgramDump dump = new ProgramDump();
        dump.encode(p);
        in.send(new SysexMessage(dump.getMessage(), dump.getLength()), -1);

        SwingUtilities.invokeAndWait(() -> {
            JRootPane r = router.dialog.getRootPane();
            // Escape is fired through the root pane's WHEN_IN_FOCUSED_WINDOW binding, the same
            // lookup a key press in the window would use, so no focus is needed.
            Object key = r.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            r.getActionMap().get(key).actionPerformed(null);
        });
        // Closing is checked by polling until the ChannelReceiver is gone and the dialog is no
        // longer displayable.
        for (int i = 0; i < 100 && routed(synth) != null; i++)
            Thread.sleep(50);
        assertNull(routed(synth));
        assertFalse(router.dialog.isDisplayable());

        // The dump is read back after the route has closed, with a transfer held open around the
        // request.
        MidiDeviceBase.beginTransfer();
        try {
            assertEquals("Routed", PatchFactory.receiveProgram(doc.getBank(Bank.U4), 99).getName());
        } finally {
            MidiDeviceBase.endTransfer();
        }
    }
}
