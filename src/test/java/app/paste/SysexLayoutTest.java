/*
 * Encodes an edit buffer, play-list and globals dump from a synthesizer document and checks their
 * lengths. It writes them back to back and reads each type and skips each payload in turn. The
 * stream must end exactly after the last dump. 325 is the 4 header bytes, 320 payload bytes and F7
 * of PlayListDump; 38 is 4, 33 and 1 for GlobalParamsDump.
 */
package app.paste;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import app.bank.Bank;
import common.DeviceType;
import common.core.midi.SysexData;
import mellaRel.PatchFactory;
import mellarel.sysex.PlayListDump;
import mellarel.sysex.ParameterDump;
import mellarel.sysex.GlobalParamsDump;

/** The edit buffer (03), play list (5C) and globals (0F) dumps are as long as the reader skips. */
class SysexLayoutTest {

    @Test
    void dumpsHaveTheLengthsTheReaderExpects() throws Exception {
        PatchFactory doc = new PatchFactory(null, DeviceType.PROPHET_X_SYNTHESIZER);
        ParameterDump edit = new ParameterDump();
        edit.encode(doc.getBank(Bank.U1).getProgram(0));
        SysexData[] dumps = {edit, new PlayListDump(doc.getPlayLists()), new GlobalParamsDump(doc.getGlobalParameters())};
        int[] lengths = {4688, 325, 38};
        MessageType[] types = {MessageType.CURRENT_PROGRAM, MessageType.PLAY_LIST, MessageType.GLOBAL_PARAMETERS};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < dumps.length; i++) {
            assertEquals(lengths[i], dumps[i].getLength());
            dumps[i].write(out);
        }
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(out.toByteArray()));
        for (MessageType t : types) {
            assertEquals(t, MessageReader.readMessageType(in));
            MessageReader.skipPayload(in);
        }
        // -1 shows each skip consumed exactly its dump; a short skip would leave bytes, a long one
        // would misread the next type.
        assertEquals(-1, in.read());
    }
}
