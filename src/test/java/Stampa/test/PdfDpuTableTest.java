/*
 * Builds a one-page PDF around the table returned by pdfDpuTable.createTable, then reads the page
 * text back to check that the table held one row with the three expected names.
 */
package Stampa.test;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfDpuTableTest {

    @Test
    void tableIsWrittenIntoAPdf(@TempDir File dir) throws Exception {
        // the README example
        File pdf = new File(dir, "tabela.pdf");
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(pdf));
        doc.open();
        PdfPTable table = pdfDpuTable.createTable();
        doc.add(table);
        // Closing the document finishes the file, so this has to happen before PdfReader opens it
        // below.
        doc.close();

        assertEquals(1, table.getRows().size());
        // PdfTextExtractor counts pages from 1.
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text.contains("Marko") && text.contains("Ana") && text.contains("Deda Petar"), text);
    }
}
