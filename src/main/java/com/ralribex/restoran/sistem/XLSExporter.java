/*
 * Asks the user for a file name and writes the table's header texts and row texts into a new sheet
 * of an .xls workbook; exportTable handles the dialog and upisi does the writing.
 */
package com.ralribex.restoran.sistem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/** Writes a table, its column headers and rows as shown, to an Excel (.xls) file the user picks. */
public class XLSExporter {

    public static void exportTable(Table table, Shell shell) throws IOException {
        FileDialog fd = new FileDialog(shell, SWT.SAVE);
        fd.setFilterExtensions(new String[]{"*.xls"});
        fd.setOverwrite(true);
        // The result is null when the dialog is cancelled, and then nothing is written. A name
        // without the extension gets it, so "izvestaj" becomes "izvestaj.xls".
        String put = fd.open();
        if (put != null) {
            upisi(table, new File(put.endsWith(".xls") ? put : put + ".xls"));
        }
    }

    static void upisi(Table table, File file) throws IOException {
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            HSSFSheet sheet = wb.createSheet();
            HSSFRow row = sheet.createRow(0);
            // Headers go in row 0 and table row i goes in sheet row i + 1; every cell is written
            // as the displayed text, numbers included.
            for (int c = 0; c < table.getColumnCount(); c++) {
                row.createCell(c).setCellValue(table.getColumn(c).getText());
            }
            for (int i = 0; i < table.getItemCount(); i++) {
                row = sheet.createRow(i + 1);
                for (int c = 0; c < table.getColumnCount(); c++) {
                    row.createCell(c).setCellValue(table.getItem(i).getText(c));
                }
            }
            wb.write(out);
        }
    }
}
