/*
 * export points a file chooser at a file in the temporary folder and runs one exporter, then
 * returns what the exporter wrote. The test builds a file document with banks U1 and U4, renames
 * one program and points one play-list entry at it. It checks that the HTML, XML and spreadsheet
 * listings show the bank, the program and the entry. Both XML outputs must also parse.
 */
package app.export;

import static org.junit.jupiter.api.Assertions.*;

import app.bank.Bank;
import common.DeviceType;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import mellaRel.PatchFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testutil.Dialogs;

/** File > Export: each exporter writes the banks and the play list to the file chosen in its save dialog. */
class ExportTest {

    @TempDir
    File dir;

    /**
     * The dialog handler must be registered before invokeAndWait, which returns only once the
     * exporter has run on the event thread and its file is written.
     */
    String export(String name, Runnable exporter) throws Exception {
        File out = new File(dir, name);
        Dialogs.start();
        Dialogs.other(d -> {
            JFileChooser c = Dialogs.find(d, JFileChooser.class);
            c.setSelectedFile(out);
            c.approveSelection();
        });
        SwingUtilities.invokeAndWait(exporter);
        return Files.readString(out.toPath());
    }

    @Test
    void listingsNameBanksProgramsAndPlayListEntries() throws Exception {
        PatchFactory px = new PatchFactory(new File(dir, "set.syx"), DeviceType.PX_SYX,
                new Vector<>(List.of(Bank.U1, Bank.U4)), true, false);
        px.getBank(Bank.U4).getProgram(6).setName("Bass & Co");
        // 3 * 128 + 6 = 390, program 6 of the fourth bank at 128 programs a bank; the listings
        // print it as U4-P007.
        px.getPlayLists().getSet(2).getList(0).getProgram(1).setProgramNumber(3 * 128 + 6);
        JFrame frame = new JFrame();

        String html = export("list.html", () -> new HtmlExporter().export(frame, px, px.getFile(), dir));
        // The whole output is passed as the message, so a failure shows what was written.
        assertTrue(html.contains("<a name=\"ProgramBankU4\">Program Bank U4</a>"), html);
        // The HTML listing holds the ampersand as typed, while the XML outputs below must escape
        // it as &amp;.
        assertTrue(html.contains("<td>6</td><td>Bass & Co</td>"));
        assertTrue(html.contains("<td>2</td><td>0</td><td>1</td><td>U4-P007: Bass & Co</td>"));

        String xml = export("list.xml", () -> new XmlExporter().export(frame, px, px.getFile(), dir));
        assertTrue(xml.contains("<ProgramBank number=\"U4\">"), xml);
        assertTrue(xml.contains("<name>Bass &amp; Co</name>"));
        assertTrue(xml.contains("<program>U4-P007: Bass &amp; Co</program>"));

        String sheet = export("sheet.xml", () -> new XmlSpreadsheetExporter().export(frame, px, px.getFile(), dir));
        assertTrue(sheet.contains("ss:Name=\"Program Bank U4\""), sheet);
        assertTrue(sheet.contains(">Bass &amp; Co<"));
        assertTrue(sheet.contains(">U4-P007: Bass &amp; Co<"));
        assertTrue(sheet.contains("ss:Name=\"Play List\""));

        // parse throws on malformed XML, so a name left unescaped fails the test here.
        for (String f : new String[] {"list.xml", "sheet.xml"})
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, f));
    }
}
