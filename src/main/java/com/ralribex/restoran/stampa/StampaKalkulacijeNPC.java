/*
 * Lays out the retail-price calculation of a goods receipt as a PaperClips grid built once in the
 * constructor; iterator hands that grid to the printing engine. The header part is a single
 * column. The items are a 12-column table with a ruled header, one row per item and a totals
 * footer. The totals are summed in the same loop that adds the cells, so the footer matches the
 * rows.
 */
package com.ralribex.restoran.stampa;

import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Prijemnica;
import com.ralribex.restoran.model.PrijemnicaStavka;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.TipPrijemnice;

import org.eclipse.nebula.paperclips.core.EmptyPrint;
import org.eclipse.nebula.paperclips.core.LinePrint;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintIterator;
import org.eclipse.nebula.paperclips.core.grid.DefaultGridLook;
import org.eclipse.nebula.paperclips.core.grid.GridColumn;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;

/**
 * Retail-price calculation of a goods receipt: the four given lines, the receipt and supplier,
 * then per item the purchase price and value, the VAT, the price and value with VAT and the
 * article's sale price and value, with totals. The VAT rate of an item is a fraction (0.2).
 */
public class StampaKalkulacijeNPC implements Print {

    /**
     * The 12 headings fix the column count; the per-item cell array and the footer spans must add
     * up to the same number.
     */
    private static final String[] KOLONE = {"Rb", "Artikal", "J.M.", "Količina", "Nab. cena", "Nab. vrednost",
        "PDV", "Iznos PDV", "Cena sa PDV", "Vrednost sa PDV", "Prod. cena", "Prod. vrednost"};

    private final GridPrint doc;

    public StampaKalkulacijeNPC(Prijemnica prijemnica, TipPrijemnice tip, String s1, String s2, String s3, String s4) {
        FontData fdt = new FontData("Arial", 7, SWT.NORMAL);
        FontData fdb = new FontData("Arial", 7, SWT.BOLD);
        // A single column of weight 1 takes the full width, so the items table inside it can
        // spread across the page.
        doc = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, SWT.DEFAULT, 1)});
        for (String s : new String[]{s1, s2, s3, s4}) {
            doc.add(new TextPrint(s, fdb));
        }
        doc.add(new EmptyPrint(10, 10));
        // Only KALKULACIJA gets that title; any other receipt type, null included, prints as
        // PRIJEMNICA.
        doc.add(SWT.CENTER, new TextPrint((tip == TipPrijemnice.KALKULACIJA ? "KALKULACIJA" : "PRIJEMNICA")
                + " br. " + prijemnica.getBrPrijemnice(), new FontData("Arial", 12, SWT.BOLD)));
        StalniGost d = prijemnica.getDobavljac();
        // The supplier line is left out when the receipt has no supplier.
        if (d != null) {
            doc.add(new TextPrint("Dobavljač: " + d.getNaziv() + ", " + d.getAdersa() + ", " + d.getMesto(), fdt));
        }
        doc.add(new TextPrint("Datum: " + StatLogic.getDateString(prijemnica.getDatumPrijemnice()), fdt));
        doc.add(new EmptyPrint(10, 10));

        GridColumn[] kolone = new GridColumn[KOLONE.length];
        for (int i = 0; i < kolone.length; i++) {
            // Only the Artikal column is left-aligned and weighted, so it alone takes the spare
            // width; the number columns stay as wide as their content.
            kolone[i] = new GridColumn(i == 1 ? SWT.LEFT : SWT.RIGHT, SWT.DEFAULT, i == 1 ? 1 : 0);
        }
        GridPrint stavke = new GridPrint(kolone);
        DefaultGridLook look = new DefaultGridLook();
        look.setCellPadding(3, 1);
        stavke.setLook(look);
        // A span of -1 makes the rule cross every remaining column of its header row.
        stavke.addHeader(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        for (String k : KOLONE) {
            stavke.addHeader(SWT.CENTER, new TextPrint(k, fdb));
        }
        stavke.addHeader(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);

        double nabavna = 0, pdv = 0, saPdv = 0, prodajna = 0;
        for (PrijemnicaStavka ps : prijemnica.getStavke()) {
            // The VAT amount comes from value with VAT minus purchase value, not from the rate;
            // the rate column is shown only for reading.
            double iznosPdv = ps.getVrednostSPDV() - ps.getVrednost();
            double cena = ps.getArtikal().getCena();
            nabavna += ps.getVrednost();
            pdv += iznosPdv;
            saPdv += ps.getVrednostSPDV();
            // The sale value uses the article's current price times the received quantity, not a
            // price stored on the receipt.
            prodajna += cena * ps.getKolicina();
            // Exactly 12 cells per item fill one grid row, in KOLONE order; the rate is a fraction
            // shown times 100, so 0.2 prints as 20 followed by %.
            for (String s : new String[]{ps.getRedniBroj() + "", ps.getArtikal().getName(), ps.getArtikal().getJedinicaMere(),
                StatLogic.getNumber03(ps.getKolicina()), StatLogic.getNumber02(ps.getKomad()), StatLogic.getNumber02(ps.getVrednost()),
                StatLogic.getNumber02(ps.getPdvStopa() * 100) + "%", StatLogic.getNumber02(iznosPdv),
                StatLogic.getNumber02(ps.getKomadSPDV()), StatLogic.getNumber02(ps.getVrednostSPDV()),
                StatLogic.getNumber02(cena), StatLogic.getNumber02(cena * ps.getKolicina())}) {
                stavke.add(new TextPrint(s, fdt));
            }
        }
        stavke.addFooter(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        // Ukupno spans the first five columns, so the purchase total falls under Nab. vrednost.
        stavke.addFooter(new TextPrint("Ukupno:", fdb), 5);
        stavke.addFooter(new TextPrint(StatLogic.getNumber02(nabavna), fdb));
        // The empty cells skip PDV, Cena sa PDV and Prod. cena, which keeps each total under its
        // value column: 5 + 7 cells make 12.
        stavke.addFooter(new EmptyPrint());
        stavke.addFooter(new TextPrint(StatLogic.getNumber02(pdv), fdb));
        stavke.addFooter(new EmptyPrint());
        stavke.addFooter(new TextPrint(StatLogic.getNumber02(saPdv), fdb));
        stavke.addFooter(new EmptyPrint());
        stavke.addFooter(new TextPrint(StatLogic.getNumber02(prodajna), fdb));
        doc.add(stavke);
    }

    @Override
    public PrintIterator iterator(Device device, GC gc) {
        // Each call starts a new iteration over the same grid, so the calculation can be laid out
        // again, for example for preview and then printing.
        return doc.iterator(device, gc);
    }
}
