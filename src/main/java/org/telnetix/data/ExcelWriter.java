/*
 * Builds a one-sheet Excel workbook on external storage from a list of headers and a set of
 * positioned cells. Callers set the file name, headers and cells through the setters, then call
 * exportReport. It creates the workbook, writes the headers across row 0, writes each cell at its
 * own column and row, and saves. The two cell formats are fields created inside writeHeaders and
 * read by the other write methods, so headers must be written before any data cell.
 */
package org.telnetix.data;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.telnetix.objects.ExcelPIDCell;
import org.telnetix.objects.ExcelPIDCells;

public class ExcelWriter
{
   private String fileName;
   /**
    * Raw list; each element is cast to String when it is written, so any other element type ends
    * the export with a ClassCastException.
    */
   private ArrayList headers;
   private ExcelPIDCells pidCells;
   private WritableCellFormat headerFormat;
   private WritableCellFormat dataFormat;

   /**
    * Creates both formats that the other write methods use, so it has to run first; the header at
    * list index i goes to column i of row 0.
    */
   private void writeHeaders(WritableSheet sheet) throws WriteException
   {
      WritableFont arial10font = new WritableFont(WritableFont.ARIAL, 10);
      dataFormat = new WritableCellFormat(arial10font);
      dataFormat.setWrap(true);

      WritableFont arial10fontBold = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE);
      headerFormat = new WritableCellFormat(arial10fontBold);
      headerFormat.setWrap(true);

      CellView cellView = new CellView();
      cellView.setFormat(dataFormat);
      cellView.setFormat(headerFormat);
      cellView.setAutosize(true);

      int columnCounter = 0;
      for (Object s : headers)
      {
         writeHeaderLabel(sheet, columnCounter, 0, (String) s);
         columnCounter++;
      }
   }

   private void writeNumber(WritableSheet sheet, int column, int row, Double value)
           throws WriteException
   {
      Number number = new Number(column, row, value, dataFormat);
      sheet.addCell(number);
   }

   private void writeHeaderLabel(WritableSheet sheet, int column, int row, String header)
           throws WriteException
   {
      Label label;
      label = new Label(column, row, header, headerFormat);
      sheet.addCell(label);
   }

   /**
    * Each cell's own column and row are used as given, so the caller decides the layout, including
    * whether data starts below the header row.
    */
   private void writePidCells(WritableSheet sheet)
           throws WriteException
   {
      for (ExcelPIDCell pidCell : pidCells)
      {
         writeCellLabel(sheet, pidCell.column, pidCell.row, pidCell.Value);
      }
   }

   private void writeCellLabel(WritableSheet sheet,
                               int column,
                               int row,
                               String cellValue)
           throws WriteException
   {
      Label label;
      label = new Label(column, row, cellValue, dataFormat);
      sheet.addCell(label);
   }

   public void exportReport() throws IOException, WriteException
   {
      // The folder is created first because the workbook file is placed inside it; an existing
      // folder is left as it is.
      new File(Environment.getExternalStorageDirectory(), "obddroidscan").mkdirs();
      File outputFile = new File(Environment.getExternalStorageDirectory() + "/obddroidscan", fileName);

      WorkbookSettings wbSettings = new WorkbookSettings();
      wbSettings.setLocale(new java.util.Locale("en", "EN"));

      WritableWorkbook workbook;
      workbook = Workbook.createWorkbook(outputFile, wbSettings);
      workbook.createSheet("Report", 0);
      WritableSheet excelSheet = workbook.getSheet(0);

      writeHeaders(excelSheet);
      writePidCells(excelSheet);

      // Nothing reaches the file until write is called; close then releases the workbook.
      workbook.write();
      workbook.close();
   }

   public void setFileName(String fileName)
   {
      this.fileName = fileName;
   }

   public void setHeaders(ArrayList headers)
   {
      this.headers = headers;
   }

   public void setPidCells(ExcelPIDCells pidCells)
   {
      this.pidCells = pidCells;
   }
}
