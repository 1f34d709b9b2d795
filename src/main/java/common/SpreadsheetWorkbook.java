package common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A workbook written in the XML Spreadsheet 2003 format: sheets of rows of cells, each cell with a
 * style id. Styles 22 to 29 are the header, plain and shaded cells the exporter numbers as
 * 8 + modifier + 14..18.
 */
public class SpreadsheetWorkbook {

    private Vector<SpreadsheetSheet> sheets = new Vector<SpreadsheetSheet>();

    /** Adds an empty sheet named name. */
    public SpreadsheetSheet addSheet(String name) {
        SpreadsheetSheet sheet = new SpreadsheetSheet(name);
        sheets.add(sheet);
        return sheet;
    }

    /** Writes the workbook to the file at path. */
    public void save(String path) throws IOException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
        try {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<?mso-application progid=\"Excel.Sheet\"?>");
            out.println("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"");
            out.println(" xmlns:o=\"urn:schemas-microsoft-com:office:office\"");
            out.println(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"");
            out.println(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">");
            out.println(" <Styles>");
            out.println("  <Style ss:ID=\"Default\" ss:Name=\"Normal\"><Alignment ss:Vertical=\"Bottom\"/></Style>");
            // 22 and 23: headers, text and number columns (modifier 0 only)
            style(out, 22, "Left", true, null);
            style(out, 23, "Center", true, null);
            // 24 to 26: name, number and comment cells of the plain band
            style(out, 24, "Left", false, null);
            style(out, 25, "Center", false, null);
            style(out, 26, "Left", false, null);
            // 27 to 29: the same cells of the shaded band (modifier 3)
            style(out, 27, "Left", false, "#E0E0E0");
            style(out, 28, "Center", false, "#E0E0E0");
            style(out, 29, "Left", false, "#E0E0E0");
            out.println(" </Styles>");
            for (SpreadsheetSheet sheet : sheets) {
                sheet.write(out);
            }
            out.println("</Workbook>");
        } finally {
            out.close();
        }
        if (out.checkError()) {
            throw new IOException("Trouble writing " + path);
        }
    }

    private static void style(PrintWriter out, int id, String align, boolean bold, String colour) {
        out.print("  <Style ss:ID=\"s" + id + "\"><Alignment ss:Horizontal=\"" + align + "\"/>");
        if (bold) {
            out.print("<Font ss:Bold=\"1\"/><Interior ss:Color=\"#C0C0C0\" ss:Pattern=\"Solid\"/>");
        }
        if (colour != null) {
            out.print("<Interior ss:Color=\"" + colour + "\" ss:Pattern=\"Solid\"/>");
        }
        out.println("</Style>");
    }

    /** The text with the XML special characters escaped. */
    static String escape(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            default:
                // Control characters other than tab, line feed and return are not allowed in XML.
                if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                    b.append(' ');
                } else {
                    b.append(c);
                }
            }
        }
        return b.toString();
    }
}
