/*
 * Writes the patch collection as a nested XML document to a file the user picks. export runs a
 * save dialog, opens the shared writer and writes the declaration and the PxSynthFile root. Next
 * it calls writeProgramBanks when banks exist and are non-empty, then writePlayList when play
 * lists exist, before closing the root. Names and labels pass through escapeXml. The section
 * writers rely on export having opened writer.
 */
package app.export;

import common.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import app.bank.Program;
import app.bank.ProgramBank;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import mellaRel.PatchFactory;

public class XmlExporter
{
    private String outputPath = null;
    private FileOutputStream outputStream = null;
    private PrintStream writer = null;
    /**
     * Checks guarded by this flag run only when assertions are enabled for this class.
     */
    static private boolean assertionsDisabled = !app.export.XmlExporter.class.desiredAssertionStatus();

    public final void export(JFrame frame, PatchFactory px, File pfile, File currentDirectory)
    {
        if (!assertionsDisabled && frame == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && px == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && pfile == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && currentDirectory == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && frame == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && pfile == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && currentDirectory == null) {
            throw new AssertionError();
        }
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.addChoosableFileFilter(new XmlFileFilter());
        jFileChooser.setDialogTitle("Select Output XML File");
        if (currentDirectory != null) {
            jFileChooser.setCurrentDirectory(currentDirectory);
        }
        // The suggested name replaces the last extension with .xml, e.g. bank.syx becomes bank.xml
        // and bank becomes bank.xml.
        outputPath = pfile.getName();
        int i = outputPath.lastIndexOf('.');
        if (i != -1) {
            outputPath = outputPath.substring(0, i) + ".xml";
        } else {
            outputPath = outputPath + ".xml";
        }
        jFileChooser.setSelectedFile(new File(outputPath));
        boolean fileWasSelected = false;
        int result = jFileChooser.showSaveDialog(frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            outputPath = jFileChooser.getSelectedFile().getAbsolutePath();
            // Any chosen name not ending in lowercase .xml gains it, e.g. list becomes list.xml
            // and LIST.XML becomes LIST.XML.xml.
            if (!outputPath.endsWith(".xml")) {
                outputPath = outputPath + ".xml";
            }
            fileWasSelected = true;
        }
        if (fileWasSelected == true) {
            try
            {
                // If the file cannot be created or opened, the error is logged and nothing is
                // written.
                outputStream = new FileOutputStream(outputPath);
                writer = new PrintStream(outputStream);
            }
            catch(IOException ioError)
            {
                AppLog.error("Application Error", ioError);
                return;
            }
            // Every section lands between this declaration and the closing root tag, so the
            // document has a single root whatever sections follow.
            writer.println("<?xml version=\"1.0\" ?>");
            writer.println();
            writer.println("<PxSynthFile>");
            if ((px.hasProgramBanks() == true) && (px.getProgramBanks().isEmpty() == false))
            {
                writeProgramBanks(px);
            }
            if (px.hasPlayLists() == true)
            {
                writePlayList(px);
            }
            writer.println();
            writer.println("</PxSynthFile>");
            // Closing the PrintStream closes and flushes the underlying file stream.
            writer.close();
        }
    }

    /**
     * Emits ProgramBanks holding one ProgramBank per bank, numbered by the bank's toString, each
     * with a Program element per program carrying its number attribute and escaped name.
     */
    private void writeProgramBanks(PatchFactory px)
    {
        if (!assertionsDisabled && px == null) {
            throw new AssertionError();
        }
        writer.println();
        writer.println("  <ProgramBanks>");
        writer.println();
        for (int i=0; i<px.getProgramBanks().size(); i++)
        {
            ProgramBank bank = px.getProgramBanks().get(i);
            String bankName = bank.getBank().toString();
            writer.println("    <ProgramBank number=\"" + bankName + "\">");
            for (int j=0; j<bank.size(); j++)
            {
                Program program = bank.getProgram(j);
                writer.println("      <Program number=\"" + program.getNumber() + "\">");
                // The name goes through escapeXml so markup characters in it cannot break the
                // element.
                writer.println("        <name>" + escapeXml(program.getName()) + "</name>");
                writer.println("      </Program>");
            }
            writer.println("    </ProgramBank>");
        }
        writer.println();
        writer.println("  </ProgramBanks>");
    }

    /**
     * Nests PlayListSet, PlayListSetList and PlayListSetListProgram elements the way sets, lists
     * and programs nest, each tagged with its number; an empty set or list still gets an empty
     * element.
     */
    private void writePlayList(PatchFactory px)
    {
        writer.println();
        writer.println("  <PlayList>");
        writer.println();
        for (int i=0; i<px.getPlayLists().size(); i++)
        {
            PlayListSet listSet = px.getPlayLists().get(i);
            writer.println("    <PlayListSet number=\"" + listSet.getNumber() + "\">");
            for (int j=0; j<listSet.size(); j++)
            {
                PlayListSetList list = listSet.getList(j);
                writer.println("      <PlayListSetList number=\"" + list.getNumber() + "\">");
                for (int k=0; k<list.size(); k++)
                {
                    PlayListProgram program = list.getProgram(k);
                    writer.println("        <PlayListSetListProgram number=\"" + program.getNumber() + "\">");
                    // The label is escaped; the number attributes are written in their string
                    // form.
                    writer.println("          <program>" + escapeXml(program.getLabel()) + "</program>");
                    writer.println("        </PlayListSetListProgram>");
                }
                writer.println("      </PlayListSetList>");
            }
            writer.println("    </PlayListSet>");
        }
        writer.println();
        writer.println("  </PlayList>");
    }

    /**
     * Replaces the five XML markup characters with entities, e.g. A<B & "C" becomes A&lt;B &amp;
     * &quot;C&quot;. Null input fails, by assertion or at length(). The capacity of 50 is only an
     * initial size.
     */
    static private String escapeXml(String stringToEscape)
    {
        if (!assertionsDisabled && stringToEscape == null) {
            throw new AssertionError();
        }
        StringBuffer buff = new StringBuffer(50);
        for (int i=0; i<stringToEscape.length(); i++)
        {
            // Surrogate halves all lie above 32 and are not markup, so characters outside the
            // basic plane pass through unchanged.
            char c = stringToEscape.charAt(i);
            if (c == '<')
            {
                buff.append("&lt;");
            }
            else
            if (c == '>')
            {
                buff.append("&gt;");
            }
            else
            if (c == '&')
            {
                buff.append("&amp;");
            }
            else
            if (c == '\'')
            {
                buff.append("&apos;");
            }
            else
            if (c == '"')
            {
                buff.append("&quot;");
            }
            else
            if (c < 32)
            {
                // Every control character below 32, including tab, newline and carriage return,
                // becomes one space, e.g. A, tab, B gives "A B".
                buff.append(" ");
            }
            else
            {
                buff.append(c);
            }
        }
        return buff.toString();
    }
}
