/*
 * Writes an HTML listing of a loaded patch collection to a file the user picks. export asks for
 * the path with a save dialog, opens the shared writer, then calls writeHeader, writeProgramBanks
 * and writePlayList in that order, appends the footer and closes. The index that writeHeader emits
 * links to anchors the two section writers create. Both it and export apply the same tests on px,
 * so an index entry appears exactly when its section does. The helper methods assume export has
 * already opened writer.
 */
package app.export;

import common.AppInfo;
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

public class HtmlExporter
{
    /**
     * Holds the suggested file name first and later the absolute path chosen in the dialog; each
     * export call overwrites it.
     */
    private String outputPath = null;
    private FileOutputStream outputStream = null;
    /**
     * Shared by all the write methods; it is set only once the output file opens, so they must not
     * run before that.
     */
    private PrintStream writer = null;
    /**
     * True when assertions are off for this class, so the null checks below throw only when the
     * JVM runs with assertions enabled.
     */
    static private boolean assertionsDisabled = !app.export.HtmlExporter.class.desiredAssertionStatus();

    /**
     * Returns without writing when the dialog is cancelled or the file cannot be opened; only the
     * opening failure is logged.
     */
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
        jFileChooser.addChoosableFileFilter(new HtmlFileFilter());
        jFileChooser.setDialogTitle("Select Output HTML File");
        if (currentDirectory != null) {
            jFileChooser.setCurrentDirectory(currentDirectory);
        }
        // The suggestion swaps the input file's last extension for .html, e.g. bank.syx gives
        // bank.html and bank gives bank.html; only the last dot counts, so a.b.syx gives a.b.html.
        outputPath = pfile.getName();
        int i = outputPath.lastIndexOf('.');
        if (i != -1) {
            outputPath = outputPath.substring(0, i) + ".html";
        } else {
            outputPath = outputPath + ".html";
        }
        jFileChooser.setSelectedFile(new File(outputPath));
        boolean fileWasSelected = false;
        // Cancel and error both leave fileWasSelected false.
        int result = jFileChooser.showSaveDialog(frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            outputPath = jFileChooser.getSelectedFile().getAbsolutePath();
            // A chosen name without .htm or .html gets .htm, e.g. list becomes list.htm; the test
            // is case-sensitive, so LIST.HTML becomes LIST.HTML.htm.
            if (!outputPath.endsWith(".htm") && !outputPath.endsWith(".html")) {
                outputPath = outputPath + ".htm";
            }
            fileWasSelected = true;
        }
        if (fileWasSelected == true) {
            try
            {
                // FileOutputStream creates or truncates the file; its FileNotFoundException is an
                // IOException, so a bad path or missing permission ends the export here with
                // nothing written.
                outputStream = new FileOutputStream(outputPath);
                writer = new PrintStream(outputStream);
            }
            catch(IOException ioError)
            {
                AppLog.error("Application Error", ioError);
                return;
            }
            // Sections follow the index order, banks before the play list, between the header and
            // the footer.
            writeHeader(pfile, px);
            // This is the same test writeHeader uses, so every bank link in the index has a
            // matching anchor.
            if ((px.hasProgramBanks() == true) && (px.getProgramBanks().isEmpty() == false))
            {
                writeProgramBanks(px);
            }
            if (px.hasPlayLists() == true)
            {
                writePlayList(px);
            }
            writer.println("<small><i>HTML Listing created by <b>" + AppInfo.getProductName() + "</b>; the Java Prophet X librarian brought to you by ");
            writer.println("<a href=\"http://www.patchworks-studio.example\"><B>Patchworks Studio</b></a></i></small>");
            writer.println("</body>");
            writer.println("</html>");
            // Closing the PrintStream also closes outputStream, which flushes the file.
            writer.close();
        }
    }

    /**
     * Opens html and body, writes the credit line and lists one index link per bank plus one for
     * the play list; the href values, #ProgramBank plus the bank's toString and #PlayList, must
     * match the names used in writeProgramBanks and writePlayList.
     */
    private void writeHeader(File pfile, PatchFactory px)
    {
        if (!assertionsDisabled && pfile == null) {
            throw new AssertionError();
        }
        writer.println("<html>");
        writer.println("<head>");
        writer.println("  <title>Prophet X File Listing</title>");
        writer.println("</head>");
        writer.println("<body>");
        writer.println("<small><i>HTML Listing created by <b>" + AppInfo.getProductName() + "</b>; the Java Prophet X librarian brought to you by ");
        writer.println("<a href=\"http://www.patchworks-studio.example\"><b>Patchworks Studio</b></a></i></small>");
        writer.println("<p><hr><p>");
        writer.println("<h2><b>Index<b></h2><p><p><ul>");
        if ((px.hasProgramBanks() == true) && (px.getProgramBanks().isEmpty() == false))
        {
            for (int i=0; i<px.getProgramBanks().size(); i++)
            {
                ProgramBank bank = px.getProgramBanks().get(i);
                // For a bank whose getBank() prints as A the link target is #ProgramBankA.
                String bankName = bank.getBank().toString();
                writer.println("<li><a href=\"#ProgramBank" + bankName + "\">Program Bank " + bankName + "</a>");
            }
        }
        if (px.hasPlayLists() == true)
        {
            writer.println("<li><a href=\"#PlayList\">PLay List</a>");
        }
        writer.println("</ul><p><hr><p>");
    }

    private void writeProgramBanks(PatchFactory px)
    {
        // Writes one heading and one two-column table of number and name per bank, each followed
        // by a rule; an empty bank yields just the header row.
        for (int i=0; i<px.getProgramBanks().size(); i++)
        {
            ProgramBank bank = px.getProgramBanks().get(i);
            String bankName = bank.getBank().toString();
            // This anchor name is what the matching index entry from writeHeader jumps to.
            writer.println("    <h3><a name=\"ProgramBank" + bankName + "\">Program Bank " + bankName + "</a></h3>");
            writer.println("<table border=1 bgcolor=#E0E0E0 bordrcolorlight=black bordercolordark=white cellspacing=3 cellpadding=6>");
            writer.print("<tr>");
            writer.print("<td><b> Number </b></td>");
            writer.print("<td><b> Name </b></td>");
            writer.println("</tr>");
            for (int j=0; j<bank.size(); j++)
            {
                Program program = bank.getProgram(j);
                writer.print("<tr>");
                writer.print("<td>" + program.getNumber() + "</td>");
                writer.print("<td>" + program.getName() + "</td>");
                writer.println("</tr>");
            }
            writer.println("</table>");
            writer.println("<p><hr><p>");
        }
    }

    /**
     * Flattens the three-level play list into one table: each program gets a row carrying its set
     * number, list number, own number and label, so a set with two lists of three programs yields
     * six rows.
     */
    private void writePlayList(PatchFactory px)
    {
        writer.println("    <h3><a name=\"PlayList\">Play List</a></h3>");
        writer.println("<table border=1 bgcolor=#E0E0E0 bordrcolorlight=black bordercolordark=white cellspacing=3 cellpadding=6>");
        writer.print("<tr>");
        writer.print("<td><b> Set </b></td>");
        writer.print("<td><b> List </b></td>");
        writer.print("<td><b> Program </b></td>");
        writer.print("<td><b> Referenced Program </b></td>");
        writer.println("</tr>");
        // Sets or lists with no programs add no rows.
        for (int i=0; i<px.getPlayLists().size(); i++)
        {
            PlayListSet listSet = px.getPlayLists().get(i);
            for (int j=0; j<listSet.size(); j++)
            {
                PlayListSetList list = listSet.getList(j);
                for (int k=0; k<list.size(); k++)
                {
                    PlayListProgram program = list.getProgram(k);
                    writer.print("<tr>");
                    writer.print("<td>" + listSet.getNumber() + "</td>");
                    writer.print("<td>" + list.getNumber() + "</td>");
                    writer.print("<td>" + program.getNumber() + "</td>");
                    writer.print("<td>" + program.getLabel() + "</td>");
                    writer.println("</tr>");
                }
            }
        }
        writer.println("</table>");
        writer.println("<p><hr><p>");
    }
}
