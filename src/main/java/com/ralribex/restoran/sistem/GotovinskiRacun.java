package com.ralribex.restoran.sistem;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.stampa.InvoicePrintBuilder;
import com.ralribex.restoran.stampa.InvoicePrintBuilder.InvoiceData;

import java.util.Map;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.widgets.Display;

/**
 * Prints the cash bill of a bill on the default printer: header, items, VAT recap and payments;
 * the BI number, when there is one, under the header.
 */
public class GotovinskiRacun {

    public GotovinskiRacun(Display display, Restoran restoran, Racun racun, Map<PoreskaGrupa, Double> stope, String brojBI) {
        InvoiceData data = new InvoiceData(racun, restoran.getServer(), null);
        Print doc = InvoicePrintBuilder.createNewDocument(InvoicePrintBuilder.makeTitle(data),
                InvoicePrintBuilder.createBody(new Print[]{InvoicePrintBuilder.makeCashHeader(data),
                    new TextPrint(brojBI.isEmpty() ? "" : "BI: " + brojBI), InvoicePrintBuilder.makeItems(data),
                    InvoicePrintBuilder.makeTaxes(data, stope), InvoicePrintBuilder.makePayments(data)}),
                InvoicePrintBuilder.makePageFooter(data));
        InvoicePrintBuilder.print(display, new PrintJob("Gotovinski racun", doc), 1);
    }
}
