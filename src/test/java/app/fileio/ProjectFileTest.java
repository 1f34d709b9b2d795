/*
 * Saves a document with three banks of different sizes, rescans the file for its counts, then
 * reads it back and compares banks, names and numbers. Appending one message the reader does not
 * take makes the whole read fail. An empty file reads as false with no items.
 */
package app.fileio;

import static org.junit.jupiter.api.Assertions.*;

import app.bank.Bank;
import common.DeviceType;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import mellaRel.PatchFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The reader's rules: banks counted per bank byte, 03 dumps into the edit buffer, unknown and empty files. */
class ProjectFileTest {

    @TempDir
    File dir;

    @Test
    void banksEditBufferAndSingleProgramBanksComeBackAsWritten() throws Exception {
        File f = new File(dir, "banks.syx");
        // The document starts with no banks; ProgramBanks is added by hand so banks can be
        // created.
        PatchFactory px = new PatchFactory(f, DeviceType.PX_SYX, null, false, false);
        px.addPatch(new app.bank.ProgramBanks(px));
        px.getProgramBanks().addBank(Bank.F2, 2).getProgram(1).setName("Strings");
        px.getProgramBanks().addBank(Bank.A4, 1).getProgram(0).setDisplayNumber(5);
        // The EDIT bank is written as a current-program dump, so the third count stays 0 and
        // isCurrentProgramSeen is true.
        px.getProgramBanks().addBank(Bank.EDIT, 1).getProgram(0).setName("Edited");
        new ProjectFile(px).saveProject(f);

        ProjectFile counts = new ProjectFile(px);
        counts.scanProject(f);
        assertEquals(List.of(2, 1, 0), List.of(counts.getInternalSlot5Count(), counts.getInternalSlot11Count(),
                counts.getInternalSlot0Count()));
        assertTrue(counts.isCurrentProgramSeen());
        assertFalse(counts.isPlayListSeen() || counts.isGlobalParametersSeen());

        PatchFactory doc = new PatchFactory(f, DeviceType.PX_SYX);
        assertTrue(doc.read(null, false));
        // Banks come back in the order they were added, not sorted.
        assertEquals(List.of(Bank.F2, Bank.A4, Bank.EDIT), doc.getProgramBanks().getBanks());
        assertEquals("Strings", doc.getBank(Bank.F2).getProgram(1).getName());
        // A display number of 5 is read back as "006".
        assertEquals("006", doc.getBank(Bank.A4).getProgram(0).getNumberString());
        assertEquals("Edited", doc.getBank(Bank.EDIT).getProgram(0).getName());
        assertFalse(doc.hasPlayLists() || doc.hasGlobalParameters());

        try (FileOutputStream out = new FileOutputStream(f, true)) {
            out.write(new byte[] {(byte) 0xF0, 1, 0x30, 0x7E, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xF7});
        }
        // A single message with an unknown command makes read return false for the whole file.
        assertFalse(new PatchFactory(f, DeviceType.PX_SYX).read(null, false));

        File empty = new File(dir, "empty.syx");
        empty.createNewFile();
        PatchFactory none = new PatchFactory(empty, DeviceType.PX_SYX);
        assertFalse(none.read(null, false));
        assertTrue(none.getItems().isEmpty());
    }
}
