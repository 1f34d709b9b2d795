/*
 * Builds a spreadsheet workbook from the patch collection and saves it to an XML file picked in a
 * save dialog. export derives and confirms the path with a save dialog. It then fills an in-memory
 * workbook with one sheet per program bank and one play-list sheet, and saves it once at the end.
 * Both sheet writers put a header row at row 1 and data from row 2. Each switches a modifier
 * between 0 and 3, which shifts the third argument of every addCell call.
 */
package app.export;

import common.SpreadsheetWorkbook;
import common.SpreadsheetSheet;
import common.SpreadsheetRow;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import app.bank.Program;
import app.bank.ProgramBank;
import app.playlist.PlayListProgram;
import app.playlist.PlayListSet;
import app.playlist.PlayListSetList;
import common.AppLog;
import mellaRel.PatchFactory;

public final class XmlSpreadsheetExporter {
  private String outputPath = null;

  /**
   * pfile must not be null, since its name is read before any try; any exception while building or
   * saving the workbook is logged and ends the export.
   */
  public final void export(JFrame frame, PatchFactory px, File pfile, File currentDirectory) {
    JFileChooser jFileChooser = new JFileChooser();
    jFileChooser.addChoosableFileFilter(new XmlFileFilter());
    jFileChooser.setDialogTitle("Select Output XML File");
    if (currentDirectory != null) {
      jFileChooser.setCurrentDirectory(currentDirectory);
    }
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
      if (!outputPath.endsWith(".xml")) {
        outputPath = outputPath + ".xml";
      }
      fileWasSelected = true;
    }
    if (fileWasSelected == true) {
      try {
        SpreadsheetWorkbook workbook = new SpreadsheetWorkbook();
        if ((px.hasProgramBanks() == true) &&
            (px.getProgramBanks().isEmpty() == false)) {
          writeProgramBanks(workbook, px);
        }
        if (px.hasPlayLists() == true) {
          writePlayList(workbook, px);
        }
        workbook.save(outputPath);
      } catch (Exception e) {
        AppLog.error("Application Error", e);
      }
    }
  }

  private static void writeProgramBanks(SpreadsheetWorkbook workbook, PatchFactory px) {
    for (int i = 0; i < px.getProgramBanks().size(); i++) {
      ProgramBank bank = px.getProgramBanks().get(i);
      // The sheet is named after the bank, e.g. Program Bank A for a bank printing as A.
      String bankName = "Program Bank " + bank.getBank().toString();
      SpreadsheetSheet sheet = workbook.addSheet(bankName);
      sheet.setColumnWidth(1, 60);
      sheet.setColumnWidth(2, 150);
      sheet.setColumnWidth(3, 400);
      SpreadsheetRow row = sheet.createRow(1);
      // Declared per bank, so each sheet starts with modifier 0; the header cells get 23 and 22.
      byte modifier = 0;
      row.addCell("String", "Number", 8 + modifier + 15);
      row.addCell("String", "Name", 8 + modifier + 14);
      row.addCell("String", "Comment", 8 + modifier + 14);
      for (int j = 0; j < bank.size(); j++) {
        Program program = bank.getProgram(j);
        // Program j goes to row j + 2, below the header at row 1.
        row = sheet.createRow(j + 2);
        // switch the row style every 16 programs
        if (program.getIndex() % 16 == 0) {
          // modifier changes only at indexes divisible by 16 and carries over otherwise: index 0
          // gives 0, 16 gives 3, 32 gives 0, so cell values alternate between 25, 24, 26 and 28,
          // 27, 29.
          modifier = ((program.getIndex() / 16 & 1) == 0 ? (byte) 0 : 3);
        }
        row.addCell("String", program.getNumber(), 8 + modifier + 17);
        row.addCell("String", program.getName(), 8 + modifier + 16);
        // The Comment column gets an empty cell.
        row.addCell("String", "", 8 + modifier + 18);
      }
    }
  }

  /**
   * Puts the whole play list on one sheet with set, list, program, label and an empty comment
   * column, one row per program in set, list, program order.
   */
  private static void writePlayList(SpreadsheetWorkbook workbook, PatchFactory px) {
    SpreadsheetSheet sheet = workbook.addSheet("Play List");
    sheet.setColumnWidth(1, 60);
    sheet.setColumnWidth(2, 60);
    sheet.setColumnWidth(3, 60);
    sheet.setColumnWidth(4, 200);
    sheet.setColumnWidth(5, 400);
    SpreadsheetRow row = sheet.createRow(1);
    byte modifier = 0;
    row.addCell("String", "Set", 8 + modifier + 15);
    row.addCell("String", "List", 8 + modifier + 15);
    row.addCell("String", "Program", 8 + modifier + 15);
    row.addCell("String", "Referenced Program", 8 + modifier + 14);
    row.addCell("String", "Comment", 8 + modifier + 14);
    modifier = 0;
    // rowId is the next row to create; after createRow(rowId++) it is one past the row just made.
    int rowId = 2;
    for (int i = 0; i < px.getPlayLists().size(); i++) {
      PlayListSet listSet = px.getPlayLists().get(i);
      for (int j = 0; j < listSet.size(); j++) {
        PlayListSetList list = listSet.getList(j);
        for (int k = 0; k < list.size(); k++) {
          PlayListProgram program = list.getProgram(k);
          row = sheet.createRow(rowId++);
          // switch the row style every 4 rows
          if ((rowId - 3) % 4 == 0) {
            // The test fires on rows 2, 6, 10 and so on: the first program makes row 2 and rowId
            // becomes 3, giving modifier 0; the fifth makes row 6, rowId becomes 7 and (7-3)/4 is
            // 1, giving 3.
            modifier = ((((rowId - 3) / 4) & 1) == 0 ? (byte) 0 : 3);
          }
          row.addCell("String", listSet.getNumber(), 8 + modifier + 17);
          row.addCell("String", list.getNumber(), 8 + modifier + 17);
          row.addCell("String", program.getNumber(), 8 + modifier + 17);
          row.addCell("String", program.getLabel(), 8 + modifier + 16);
          row.addCell("String", "", 8 + modifier + 18);
        }
      }
    }
  }
}
