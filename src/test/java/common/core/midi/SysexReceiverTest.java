package common.core.midi;

import static org.junit.jupiter.api.Assertions.*;

import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

import org.junit.jupiter.api.Test;

/** A reply split over several MIDI messages is assembled into one SysEx message; an unfinished one is dropped. */
class SysexReceiverTest {

    static final byte F0 = (byte) 0xF0, F7 = (byte) 0xF7;

    @Test
    void splitMessageIsAssembledAndWholeOnesKept() throws Exception {
        SysexReceiver r = new SysexReceiver();
        r.send(new SysexMessage(new byte[] {F0, 0x01, 0x30, 0x02}, 4), -1);
        r.send(new ShortMessage(ShortMessage.ACTIVE_SENSING), -1);
        r.send(new SysexMessage(0xF7, new byte[] {0x10, 0x11}, 2), -1);
        assertEquals(0, r.getMessageCount());
        r.send(new SysexMessage(0xF7, new byte[] {0x12, F7}, 2), -1);
        r.send(new SysexMessage(new byte[] {F0, 0x01, 0x30, 0x0E, F7}, 5), -1);
        assertEquals(2, r.getMessageCount());
        assertArrayEquals(new byte[] {F0, 0x01, 0x30, 0x02, 0x10, 0x11, 0x12, F7}, r.getMessage(0).getMessage());
        assertArrayEquals(new byte[] {F0, 0x01, 0x30, 0x0E, F7}, r.getMessage(1).getMessage());
        // a whole message after an unfinished one is kept as it came
        r.send(new SysexMessage(new byte[] {F0, 0x01, 0x30, 0x02}, 4), -1);
        r.send(new SysexMessage(new byte[] {F0, 0x01, 0x30, 0x0F, F7}, 5), -1);
        assertArrayEquals(new byte[] {F0, 0x01, 0x30, 0x0F, F7}, r.getMessage(2).getMessage());
    }
}
