package com.ralribex.restoran.stampa;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.ImagePath;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Setting;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StavkaRacuna;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.nebula.paperclips.core.PaperClips;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.nebula.paperclips.core.grid.GridColumn;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;

import swt.proba.NebulaPaperClipsTester;
import swt.proba.NebulaPaperClipsTester.FooterData;
import swt.proba.NebulaPaperClipsTester.HeaderData;

/**
 * Invoice, cash bill and pro-forma invoice laid out with PaperClips from the blocks of
 * NebulaPaperClipsTester. A document is one 600 pt column: title and page footer on every page,
 * the body between them.
 */
public class InvoicePrintBuilder {

    private static final String FONT = "Arial";

    /**
     * What a document prints: title (logo file or text), header and footer data, items and
     * payments.
     */
    public static class InvoiceData {
        private String logo;
        private String naslov;
        private HeaderData header;
        private FooterData footer;
        private List<StavkaRacuna> stavke = new ArrayList<StavkaRacuna>();
        private List<Placanje> placanja = new ArrayList<Placanje>();

        /** Sample bill of a few items in two tax groups, paid in cash and by card. */
        public InvoiceData(boolean testData) {
            header = new HeaderData(testData);
            footer = new FooterData(testData);
            logo = ImagePath.getPath() + "/logo.png";
            naslov = footer.getPreduzece();
            Racun r = new Racun();
            stavka(r, "Espresso", PoreskaGrupa.DJ, 2, 150);
            stavka(r, "Kisela voda 0,25", PoreskaGrupa.DJ, 3, 180);
            stavka(r, "Pica Capricciosa", PoreskaGrupa.E, 2, 890);
            stavka(r, "Hleb", PoreskaGrupa.E, 1, 120);
            placanje(NacinPlacanja.GOTOVINA, 2000);
            placanje(NacinPlacanja.KARTICA, 740);
        }

        /**
         * The bill with its buyer (regular guest or client) and the company from the settings;
         * valuta is the due date, null for seven days from today.
         */
        public InvoiceData(Racun racun, RestoranServer server, Date valuta) {
            String mesto = setting(server, Option.OBJEKAT_MESTO);
            header = new HeaderData();
            Integer broj = racun.getBrojFakture() != null ? racun.getBrojFakture() : racun.getBrojRacuna();
            header.setBrRacuna(broj == null ? 0 : broj);
            header.setDatumIzdavanja(racun.getDatum());
            header.setDatumPrometa(racun.getDatum());
            header.setMestoIzdavanja(mesto);
            header.setMestoPrometa(mesto);
            if (valuta != null) {
                header.setDatumValute(valuta);
            }
            StalniGost sg = racun.getStalniGost();
            if (sg != null) {
                header.setNazivKupca(sg.getNaziv());
                header.setAdresaKupca(Objects.toString(sg.getAdersa(), "") + ", " + Objects.toString(sg.getMesto(), ""));
                header.setPibKupca(Objects.toString(sg.getPib(), ""));
            } else if (racun.getKomitent() != null) {
                header.setNazivKupca(racun.getKomitent().getNaziv());
            }
            footer = new FooterData();
            footer.setPreduzece(setting(server, Option.PREDUZECE_NAZIV));
            footer.setAdresa(setting(server, Option.OBJEKAT_ADRESA) + ", " + mesto);
            logo = ImagePath.getPath() + "/logo.png";
            naslov = footer.getPreduzece();
            stavke = racun.getStavke();
            placanja = racun.getPlacanja();
        }

        private static String setting(RestoranServer server, Option o) {
            Setting s = server.getSetting(o);
            return s == null ? "" : s.stringValue();
        }

        private void stavka(Racun r, String naziv, PoreskaGrupa pg, double kolicina, double cena) {
            Artikal a = new Artikal();
            a.setJedinicaMere("kom");
            a.setPoreskaGrupa(pg);
            StavkaRacuna sr = new StavkaRacuna();
            sr.setArtikal(a);
            sr.setNaziv(naziv);
            sr.setKolicina(kolicina);
            sr.setCena(cena);
            sr.setRacun(r);
            stavke.add(sr);
        }

        private void placanje(NacinPlacanja nacin, double iznos) {
            Placanje p = new Placanje();
            p.setNacin(nacin);
            p.setIznos(iznos);
            placanja.add(p);
        }
    }

    /** Title and page footer repeat on every page; the body runs over as many pages as it needs. */
    public static GridPrint createNewDocument(Print title, Print body, Print footer) {
        GridPrint doc = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 600, 600)});
        doc.addHeader(title);
        doc.add(body);
        doc.addFooter(footer);
        return doc;
    }

    /** The sections one below the other. */
    public static Print createBody(Print[] sections) {
        GridPrint body = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 600, 600)});
        for (Print p : sections) {
            body.add(p);
        }
        return body;
    }

    public static Print makeTitle(InvoiceData data) {
        return NebulaPaperClipsTester.makeTitle(data.logo, data.naslov);
    }

    /** The invoice header, with napomena as a smaller row under it when not empty. */
    public static Print makeTransactionHeader(InvoiceData data, String napomena) {
        GridPrint gp = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 600, 600)});
        gp.add(NebulaPaperClipsTester.makeHeader(data.header));
        if (napomena != null && !napomena.isEmpty()) {
            gp.add(new TextPrint(napomena, new FontData(FONT, 7, SWT.NORMAL)));
        }
        return gp;
    }

    /** Number, date and place of the cash bill; no buyer. */
    public static Print makeCashHeader(InvoiceData data) {
        HeaderData hd = data.header;
        return podaci("GOTOVINSKI RAČUN br:", broj(hd),
                "Datum izdavanja:", StatLogic.getDateTimeString(hd.getDatumIzdavanja()),
                "Mesto izdavanja:", hd.getMestoIzdavanja());
    }

    /** Number, dates and place of the pro-forma invoice beside its buyer. */
    public static Print makeOfferHeader(InvoiceData data) {
        HeaderData hd = data.header;
        GridPrint gp = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 300, 0), new GridColumn(SWT.LEFT, 300, 0)});
        gp.add(podaci("PREDRAČUN br:", broj(hd),
                "Datum izdavanja:", StatLogic.getDateString(hd.getDatumIzdavanja()),
                "Mesto izdavanja:", hd.getMestoIzdavanja(),
                "Važi do:", StatLogic.getDateString(hd.getDatumValute())));
        gp.add(podaci("Kupac:", hd.getNazivKupca(), "Adresa:", hd.getAdresaKupca(), "PIB:", hd.getPibKupca()));
        return gp;
    }

    private static String broj(HeaderData hd) {
        return hd.getBrRacuna() + "/" + new SimpleDateFormat("yyyy").format(hd.getDatumIzdavanja());
    }

    /** Label and value pairs in two columns; the first pair is the heading. */
    private static GridPrint podaci(String... parovi) {
        GridPrint gp = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 130, 0), new GridColumn(SWT.LEFT, 150, 0)});
        FontData fdt = new FontData(FONT, 7, SWT.NORMAL);
        FontData fdf = new FontData(FONT, 9, SWT.BOLD);
        for (int i = 0; i < parovi.length; i += 2) {
            gp.add(new TextPrint(parovi[i], i == 0 ? fdf : fdt));
            gp.add(new TextPrint(parovi[i + 1] == null ? "" : parovi[i + 1], i == 0 ? fdf : fdt));
        }
        return gp;
    }

    public static Print makeItems(InvoiceData data) {
        return NebulaPaperClipsTester.makeItems(data.stavke);
    }

    /**
     * VAT recap and totals. stope are the tax rates of the program (Restoran.getStope()), null
     * for the tax groups' own; the recap reads the groups' rates (Konstante.getPdvPoPG), which
     * are those.
     */
    public static Print makeTaxes(InvoiceData data, Map<PoreskaGrupa, Double> stope) {
        return NebulaPaperClipsTester.makeTaxes(data.stavke);
    }

    public static Print makePayments(InvoiceData data) {
        return NebulaPaperClipsTester.makePayments(data.placanja);
    }

    public static Print makePageFooter(InvoiceData data) {
        return NebulaPaperClipsTester.makePageFooter(data.footer);
    }

    public static void printToDefault(GridPrint doc, String jobName, int copies) {
        print(Display.getDefault(), new PrintJob(jobName, doc), copies);
    }

    /**
     * Prints the job on the default printer. GTK sends the job while the event loop runs, so the
     * loop runs here until it has been idle for a second.
     */
    public static void print(Display display, PrintJob job, int copies) {
        PrinterData pd = PaperClips.getDefaultPrinterData();
        pd.copyCount = copies;
        PaperClips.print(job, pd);
        long idle = System.currentTimeMillis();
        while (System.currentTimeMillis() - idle < 1000) {
            if (display.readAndDispatch()) {
                idle = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
