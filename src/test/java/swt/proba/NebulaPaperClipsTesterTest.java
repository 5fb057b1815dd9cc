/*
 * Checks the PDFs made by NebulaPaperClipsTester.main, then builds a document from its title,
 * item, tax and payment parts, renders it to PDF through PdfQueue and matches the extracted text
 * against expected amounts. Worked example: with 10 % off, Sok 2 x 120 = 240 gross at 20 % splits
 * into 200 net and 40 VAT; after the discount 216 splits into 180 and 36. Kafa 110 at 10 % splits
 * into 100 and 10, and after the discount 99 splits into 90 and 9. That gives 270 net, 45 VAT and
 * 315 to pay.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.stampa.PdfQueue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.paperclips.core.grid.GridColumn;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NebulaPaperClipsTesterTest {

    @Test
    void mainPrintsInvoiceCashBillAndProForma() throws Exception {
        long since = System.currentTimeMillis();
        NebulaPaperClipsTester.main(new String[0]);
        List<File> pdfs = PdfQueue.pdfs("Proba", since, 3);
        // The page counts are expected in the order PdfQueue.pdfs returns the three files.
        assertEquals(List.of(3, 2, 2), pdfs.stream().map(PdfQueue::pages).collect(Collectors.toList()));
    }

    @Test
    void buildersSplitVatPerGroupAndTotal(@TempDir File dir) throws Exception {
        // the README example: 10 % off, 2 x 120 at 20 % and 1 x 110 at 10 %, paid 315
        File logo = new File(dir, "logo.png");
        ImageLoader loader = new ImageLoader();
        // A 60 by 15 image with 24-bit RGB masks is written as a PNG, so the logo path names a
        // readable image.
        loader.data = new ImageData[]{new ImageData(60, 15, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000))};
        loader.save(logo.getPath(), SWT.IMAGE_PNG);
        Racun racun = new Racun();
        racun.setPopust(10.0);
        List<StavkaRacuna> stavke = List.of(stavka(racun, "Sok", PoreskaGrupa.DJ, 2, 120), stavka(racun, "Kafa", PoreskaGrupa.E, 1, 110));
        Placanje p = new Placanje();
        p.setNacin(NacinPlacanja.GOTOVINA);
        p.setIznos(315.0);

        GridPrint doc = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 600, 600)});
        doc.add(NebulaPaperClipsTester.makeTitle(logo.getPath(), "Logo d.o.o."));
        // This file is never created, so its title must fall back to the text.
        doc.add(NebulaPaperClipsTester.makeTitle(new File(dir, "nema.png").getPath(), "Tekst d.o.o."));
        doc.add(NebulaPaperClipsTester.makeItems(stavke));
        doc.add(NebulaPaperClipsTester.makeTaxes(stavke));
        doc.add(NebulaPaperClipsTester.makePayments(List.of(p)));
        // The text of the rendered PDF, which the regular expressions below search across lines.
        String t = PdfQueue.text(Display.getDefault(), doc, new File(dir, "doc.pdf"));

        assertTrue(!t.contains("Logo d.o.o.") && t.contains("Tekst d.o.o."), t);
        // item rows split the gross value before the discount, the recap after it
        assertTrue(t.matches("(?s).*Sok.*20,00%\\s+40,00\\s+200,00\\s+240,00.*Kafa.*10,00%\\s+10,00\\s+100,00\\s+110,00.*"), t);
        // The test expects group DJ at 20 % and group E at 10 %.
        assertTrue(t.matches("(?s).*20,00%\\s+180,00\\s+36,00.*10,00%\\s+90,00\\s+9,00.*Ukupno:\\s+45,00.*"), t);
        assertTrue(t.matches("(?s).*PDV-a\\s+270,00.*PDV-a\\s+45,00.*ZA UPLATU:\\s+315,00.*"), t);
        assertTrue(t.matches("(?s).*GOTOVINA\\s+315,00.*Ukupno:\\s+315,00.*"), t);
    }

    /**
     * Builds an item with a unit and a tax group on its article and links it to the shared Racun,
     * whose 10 % discount the recap uses.
     */
    private static StavkaRacuna stavka(Racun racun, String naziv, PoreskaGrupa grupa, double kolicina, double cena) {
        Artikal a = new Artikal();
        a.setJedinicaMere("kom");
        a.setPoreskaGrupa(grupa);
        StavkaRacuna s = new StavkaRacuna();
        s.setArtikal(a);
        s.setNaziv(naziv);
        s.setKolicina(kolicina);
        s.setCena(cena);
        s.setRacun(racun);
        return s;
    }
}
