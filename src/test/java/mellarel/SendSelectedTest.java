/*
 * Checks when selecting programs in a tree writes them to the device on the configured MIDI port,
 * reading each slot back to see what arrived. With live mode on and auto send off, only an
 * explicit sendSelected call writes. With auto send on, a selection alone writes. With live mode
 * off, even an explicit send writes nothing. liveMode and autoSend are static settings shared with
 * other tests, so finally resets them.
 */
package mellaRel;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

import org.junit.jupiter.api.Test;

import app.bank.Bank;
import app.bank.ProgramBank;
import common.DeviceType;
import common.core.AppSettings;
import common.core.midi.MidiDeviceBase;
import mellaRel.editor.SynthTree;
import mellarel.sysex.MidiTools;

/** Selected programs go to the device in live mode, on an explicit send or on auto send. */
class SendSelectedTest {

    /** The name the stand-in holds for program i of bank b. */
    static String onDevice(ProgramBank b, int i) throws Exception {
        // Opens a transfer around the request, and finally closes it even when receiveProgram
        // throws.
        MidiDeviceBase.beginTransfer();
        try {
            return PatchFactory.receiveProgram(b, i).getName();
        } finally {
            MidiDeviceBase.endTransfer();
        }
    }

    static void select(SynthTree t, PatchFactory doc, ProgramBank b, int i) throws Exception {
        // The selection is set on the event thread with the full path of document, banks node,
        // bank and program.
        SwingUtilities.invokeAndWait(() -> t.setSelectionPath(
                new TreePath(new Object[] {doc, doc.getProgramBanks(), b, b.getProgram(i)})));
    }

    @Test
    void selectedProgramsAreWrittenOnlyInLiveModeOnExplicitOrAutoSend() throws Exception {
        AppSettings.primaryMidiIn = AppSettings.primaryMidiOut = "Synth Stand-in";
        MidiTools.initialize();
        MidiDeviceBase.restoreTimeout(1000);
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        ProgramBank u4 = doc.getBank(Bank.U4);
        for (int i = 110; i < 113; i++)
            u4.getProgram(i).setName("Send " + i);
        SynthTree tree = new SynthTree(doc, new UndoableEditSupport(), null, null);
        AppSettings.liveMode = true;
        AppSettings.autoSend = false;
        try {
            select(tree, doc, u4, 110);
            // An empty name shows that selecting the program alone did not write the slot.
            assertEquals("", onDevice(u4, 110));
            SwingUtilities.invokeAndWait(() -> doc.sendSelected(null, true));
            assertEquals("Send 110", onDevice(u4, 110));

            AppSettings.autoSend = true;
            select(tree, doc, u4, 111);
            // With auto send on, the selection alone puts the program on the device.
            assertEquals("Send 111", onDevice(u4, 111));

            AppSettings.liveMode = false;
            select(tree, doc, u4, 112);
            SwingUtilities.invokeAndWait(() -> doc.sendSelected(null, true));
            // Program 112 is still empty, so with live mode off neither the selection nor the
            // explicit send reached the device.
            assertEquals("", onDevice(u4, 112));
        } finally {
            AppSettings.liveMode = false;
            AppSettings.autoSend = false;
        }
    }
}
