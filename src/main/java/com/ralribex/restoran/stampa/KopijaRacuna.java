/*
 * Builds the non-fiscal bill copy as one string of fixed-width rows and sends it to the receipt
 * printer that NPrintUtils.stampacRacuna reads from the settings. The rows carry no line breaks;
 * each one is exactly w characters wide, and the printer wraps them by its characters per row. The
 * tax groups are totalled first, so a missing tax group stops the copy before anything is sent.
 */
package com.ralribex.restoran.stampa;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.exceptions.MenuVATGroupUndefinedException;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.StavkaRacuna;

import java.util.Map;

/**
 * Prints a non-fiscal copy of the bill on the receipt printer the settings name: the company,
 * the bill, its items, total, the extra payment type and the VAT recap per tax group.
 */
public class KopijaRacuna {

    public KopijaRacuna(RestoranServer server, Racun racun) throws MenuVATGroupUndefinedException {
        // Checks every item's tax group (throwing MenuVATGroupUndefinedException) and sums gross
        // values per group; the EnumMap keeps the recap rows in enum order.
        Map<PoreskaGrupa, Double> poGrupama = FiskalniRacun.poGrupama(racun);
        Stampac stampac = NPrintUtils.stampacRacuna(server);
        int w = stampac.getTip().getBrojKarakteraURedu();
        String s = "=".repeat(w);
        for (Option o : new Option[]{Option.PREDUZECE_NAZIV, Option.OBJEKAT_NAZIV, Option.OBJEKAT_ADRESA, Option.OBJEKAT_MESTO}) {
            // Each setting value is centred and cut to the row width.
            s += NPrintUtils.centerText(w, server.getSetting(o).stringValue());
        }
        s += " ".repeat(w);
        s += NPrintUtils.centerText(w, "KOPIJA RACUNA");
        s += NPrintUtils.centerText(w, "OVO NIJE FISKALNI ISECAK");
        s += NPrintUtils.leftText(w, "Racun br: " + racun.getBrojRacuna());
        s += NPrintUtils.leftText(w, "Datum: " + StatLogic.getDateTimeString(racun.getDatum()));
        s += NPrintUtils.leftText(w, "Sto: " + racun.getBrojStola() + "  Konobar: " + racun.getKonobar().getSkrIme());
        s += "=".repeat(w);
        // The column widths add up to w: w - 28 for the name, then 9 + 9 + 10, matching the item
        // and recap rows below.
        s += NPrintUtils.leftText(w - 28, "Artikal") + NPrintUtils.rightText(9, "Kolicina")
                + NPrintUtils.rightText(9, "Cena") + NPrintUtils.rightText(10, "Iznos");
        s += "-".repeat(w);
        for (StavkaRacuna st : racun.getStavke()) {
            s += NPrintUtils.stavka(w, st.getNaziv(), st.getKolicina(), st.getPriceWithDiscount(), st.getVrednostSaPopustom());
        }
        s += "-".repeat(w);
        // The discount row is printed only when a discount is set and above zero.
        if (racun.getPopust() != null && racun.getPopust() > 0) {
            s += NPrintUtils.leftText(w, "Popust: " + StatLogic.getNumber02(racun.getPopust()) + " %");
        }
        s += NPrintUtils.iznos(w, "UKUPNO:", racun.total());
        // The extra payment type is the label, and the whole total is printed beside it.
        s += NPrintUtils.iznos(w, racun.getCrnoPlacanje() + ":", racun.total());
        s += " ".repeat(w);
        s += NPrintUtils.leftText(w - 28, "Porez") + NPrintUtils.rightText(9, "Stopa")
                + NPrintUtils.rightText(9, "Osnovica") + NPrintUtils.rightText(10, "Iznos");
        s += "-".repeat(w);
        for (Map.Entry<PoreskaGrupa, Double> e : poGrupama.entrySet()) {
            // Takes the net base out of the gross value; if getPdvPoPG gives 0.2, a gross of 1200
            // yields a base of 1000 and a tax of 200.
            double osnovica = e.getValue() / (1 + Konstante.getPdvPoPG(e.getKey()));
            s += NPrintUtils.red(w, "PDV " + e.getKey().name(),
                    NPrintUtils.rightText(9, StatLogic.getNumber02(Konstante.getPGStopaProcenat(e.getKey())) + " %")
                    + NPrintUtils.rightText(9, StatLogic.getNumber02(osnovica))
                    + NPrintUtils.rightText(10, StatLogic.getNumber02(e.getValue() - osnovica)));
        }
        s += "=".repeat(w);
        NPrintUtils.printContent(s, stampac, 1);
    }
}
