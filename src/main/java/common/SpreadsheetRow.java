package common;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * One row of a SpreadsheetSheet: cells from column 1 on, each with a data type ("String" or
 * "Number"), a value and a style id.
 */
public class SpreadsheetRow {

    private int index;

    private Vector<String[]> cells = new Vector<String[]>();

    SpreadsheetRow(int index) {
        this.index = index;
    }

    /** Adds a cell after the last one; style is the number of a workbook style (22 to 29). */
    public void addCell(String type, Object value, int style) {
        cells.add(new String[] { type, String.valueOf(value), "s" + style });
    }

    void write(PrintWriter out) {
        out.print("   <Row ss:Index=\"" + index + "\">");
        for (String[] c : cells) {
            out.print("<Cell ss:StyleID=\"" + c[2] + "\"><Data ss:Type=\"" + c[0] + "\">"
                    + SpreadsheetWorkbook.escape(c[1]) + "</Data></Cell>");
        }
        out.println("</Row>");
    }
}
