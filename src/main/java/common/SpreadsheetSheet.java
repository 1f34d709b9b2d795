package common;

import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * One worksheet of a SpreadsheetWorkbook: column widths and rows, both numbered from 1.
 */
public class SpreadsheetSheet {

    private String name;

    private TreeMap<Integer, Integer> columnWidths = new TreeMap<Integer, Integer>();

    private TreeMap<Integer, SpreadsheetRow> rows = new TreeMap<Integer, SpreadsheetRow>();

    SpreadsheetSheet(String name) {
        this.name = name;
    }

    /** Sets the width of column (from 1) in points. */
    public void setColumnWidth(int column, int width) {
        columnWidths.put(column, width);
    }

    /** Makes row (from 1), replacing one made before with that number. */
    public SpreadsheetRow createRow(int row) {
        SpreadsheetRow r = new SpreadsheetRow(row);
        rows.put(row, r);
        return r;
    }

    void write(PrintWriter out) {
        out.println(" <Worksheet ss:Name=\"" + SpreadsheetWorkbook.escape(name) + "\">");
        out.println("  <Table>");
        for (Map.Entry<Integer, Integer> e : columnWidths.entrySet()) {
            out.println("   <Column ss:Index=\"" + e.getKey() + "\" ss:Width=\"" + e.getValue() + "\"/>");
        }
        for (SpreadsheetRow r : rows.values()) {
            r.write(out);
        }
        out.println("  </Table>");
        out.println(" </Worksheet>");
    }
}
