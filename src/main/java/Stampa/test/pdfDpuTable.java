package Stampa.test;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Builds a three-column PDF table holding three fixed name cells.
 */
public class pdfDpuTable {
  
  public static PdfPTable createTable() {
    
    // Three columns, so the three cells added below fill exactly one row.
    PdfPTable table = new PdfPTable(3);
    PdfPCell cell = new PdfPCell(new Phrase("Marko")); 
    table.addCell(cell); 
    cell = new PdfPCell(new Phrase("Ana")); 
    table.addCell(cell); 
    cell = new PdfPCell(new Phrase("Deda Petar")); 
    table.addCell(cell); 
    
    
    return table;
  }
}
