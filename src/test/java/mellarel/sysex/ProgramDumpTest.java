/*
 * Packs a 4096-byte program into a program dump and into an edit-buffer dump, then parses each
 * message back and compares the decoded bytes with the original.
 */
package mellarel.sysex;

import static org.junit.jupiter.api.Assertions.*;

import app.bank.Program;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import org.junit.jupiter.api.Test;

/** The 7-bit packing of a 4096-byte program in program (02) and edit buffer (03) dumps. */
class ProgramDumpTest {

    /**
     * Every byte between the start byte and the final F7 must have its top bit clear, as 7-bit
     * packing requires; the message is then parsed from a stream of its bytes.
     */
    static ProgramDump reread(SevenBitMessage m) throws Exception {
        byte[] b = m.getMessage();
        for (int i = 1; i < b.length - 1; i++) assertTrue(b[i] >= 0, "byte " + i + " is not 7-bit");
        assertEquals((byte) 0xF7, b[b.length - 1]);
        return new ProgramDump(new BufferedInputStream(new ByteArrayInputStream(b)), b.length);
    }

    @Test
    void programSurvivesEncodeAndDecode() throws Exception {
        byte[] data = new byte[4096];
        // i * 37 + i / 7 gives bytes both with and without the top bit set, so the packing of high
        // bits is exercised.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 37 + i / 7);
        Program p = new Program(null, 9);
        p.readData(new ByteArrayInputStream(data));

        ProgramDump dump = new ProgramDump();
        dump.encode(p);
        // Two bytes longer than the edit-buffer dump below, which carries no bank or program
        // number.
        assertEquals(4690, dump.getLength());
        ProgramDump back = reread(dump);
        // Program(null, 9) reads back as program 9 in bank 0.
        assertEquals(0, back.getBankNumber());
        assertEquals(9, back.getProgramNumber());
        assertArrayEquals(data, back.getDecodedStream().readAllBytes());

        ParameterDump edit = new ParameterDump();
        edit.encode(p);
        assertEquals(4688, edit.getLength());
        assertArrayEquals(data, reread(edit).getDecodedStream().readAllBytes());
    }
}
