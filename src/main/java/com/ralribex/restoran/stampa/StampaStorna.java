/*
 * Builds the storno slip as one string of fixed-width lines and sends it to the printer in a
 * single call. The printer is the one NPrintUtils.stampacRacuna picks for the server. The slip
 * holds a header with time, table, waiter and user, a three-column table of the cancelled items,
 * and their summed value.
 */
package com.ralribex.restoran.stampa;

import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.Storno;
import com.ralribex.restoran.model.StornoStavka;

import java.util.Date;

/**
 * Prints the storno slip on the receipt printer the settings name: time, table, waiter, user and
 * the cancelled items with their values.
 */
public class StampaStorna {

    public StampaStorna(Storno storno, Restoran restoran) {
        Stampac stampac = NPrintUtils.stampacRacuna(restoran.getServer());
        // The characters per line of the printer's type; every rule and column width below is
        // derived from it.
        int w = stampac.getTip().getBrojKarakteraURedu();
        // A storno without a stored time is printed with the current time instead.
        Date vreme = storno.getVremeStorniranja() != null ? storno.getVremeStorniranja() : new Date();
        String s = "=".repeat(w);
        s += NPrintUtils.centerText(w, "STORNO");
        s += NPrintUtils.leftText(w, "Vreme: " + StatLogic.getDateTimeString(vreme));
        s += NPrintUtils.leftText(w, "Sto: " + storno.getBrojStola() + "  Konobar: " + storno.getKonobar().getSkrIme());
        s += NPrintUtils.leftText(w, "Korisnik: " + storno.getUser());
        s += "=".repeat(w);
        // The article column gets what the 10-character quantity and 12-character value columns
        // leave, e.g. w = 42 leaves 20 characters for the name; item rows use the same three
        // widths so they line up under this header.
        s += NPrintUtils.leftText(w - 22, "Artikal") + NPrintUtils.rightText(10, "Kolicina") + NPrintUtils.rightText(12, "Iznos");
        s += "-".repeat(w);
        double ukupno = 0;
        for (StornoStavka ss : storno.getStavke()) {
            s += NPrintUtils.leftText(w - 22, ss.getArtikal().getName()) + NPrintUtils.rightText(10, StatLogic.getNumber02(ss.getKolicina()))
                    + NPrintUtils.rightText(12, StatLogic.getNumber02(ss.getVrednost()));
            // The total is summed from the item values as they are printed, not read from the
            // storno.
            ukupno += ss.getVrednost();
        }
        s += "-".repeat(w);
        s += NPrintUtils.iznos(w, "UKUPNO STORNO:", ukupno);
        s += "=".repeat(w);
        NPrintUtils.printContent(s, stampac, 1);
    }
}
