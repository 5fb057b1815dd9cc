package com.ralribex.restoran.sistem;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.stampa.InvoicePrintBuilder;
import com.ralribex.restoran.stampa.InvoicePrintBuilder.InvoiceData;

import java.util.Date;
import java.util.Map;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.swt.widgets.Display;

/**
 * Prints the invoice of a bill (or its pro-forma invoice) on the default printer, in the given
 * number of copies. The BI number, when there is one, is printed under the header; valuta is the
 * due date, null for seven days from today.
 */
public class FakturaRacun {

    public FakturaRacun(Display display, Restoran restoran, Racun racun, Map<PoreskaGrupa, Double> stope, int brojKopija,
            String brojBI, boolean predracun, Date valuta) {
        InvoiceData data = new InvoiceData(racun, restoran.getServer(), valuta);
        Print header = predracun ? InvoicePrintBuilder.makeOfferHeader(data)
                : InvoicePrintBuilder.makeTransactionHeader(data, brojBI.isEmpty() ? "" : "BI: " + brojBI);
        Print doc = InvoicePrintBuilder.createNewDocument(InvoicePrintBuilder.makeTitle(data),
                InvoicePrintBuilder.createBody(new Print[]{header, InvoicePrintBuilder.makeItems(data), InvoicePrintBuilder.makeTaxes(data, stope)}),
                InvoicePrintBuilder.makePageFooter(data));
        InvoicePrintBuilder.print(display, new PrintJob(predracun ? "Predracun" : "Faktura", doc), brojKopija);
    }
}
