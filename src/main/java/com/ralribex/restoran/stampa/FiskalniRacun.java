package com.ralribex.restoran.stampa;

import com.ralribex.fiscal.FiscalException;
import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.fiscal.fp550.SerialIOException;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.exceptions.MenuVATGroupUndefinedException;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.TipStampaca;

import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.print.PrintException;
import javax.print.PrintService;

/**
 * The fiscal receipt of a bill: its items with their tax groups, the total and the payments, sent
 * to the fiscal printer (the print queue that setting FISKALNI_STAMPAC names; a Datecs printer
 * with the Cyrillic tax group letters of code page cp1251).
 */
public class FiskalniRacun {

    private static final TipStampaca TIP = TipStampaca.DATECS1000;
    private static final Charset KODNA_STRANA = Charset.forName("cp1251");

    private final RestoranServer server;

    public FiskalniRacun(Restoran restoran) {
        this(restoran.getServer());
    }

    public FiskalniRacun(RestoranServer server) {
        this.server = server;
    }

    /** Prints the fiscal receipt with the waiter as operator, then marks the bill printed and stores the mark. */
    public void printFiscal(Racun racun, String konobarSkrIme)
            throws MenuVATGroupUndefinedException, FiscalException, SQLException, SerialIOException {
        posalji(isecak(racun, "Operater: " + konobarSkrIme));
        racun.setFiskalniOdstampan(true);
        EntityManager em = server.getBase();
        try {
            em.getTransaction().begin();
            em.createQuery("UPDATE Racun r SET r.fiskalniOdstampan = true WHERE r.id = :id")
                    .setParameter("id", racun.getId()).executeUpdate();
            em.getTransaction().commit();
        } catch (PersistenceException ex) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            throw new SQLException(ex.getMessage(), ex);
        }
    }

    /** Prints the storno (refund) receipt of the bill for the fiscal receipt with that number. */
    public void printStorno(int brojIsecka, Racun racun)
            throws MenuVATGroupUndefinedException, FiscalException, SerialIOException {
        posalji(isecak(racun, "STORNO ISECKA BR. " + brojIsecka));
    }

    /** Gross value (after discount) of the bill's items per tax group, in the groups' order. */
    static Map<PoreskaGrupa, Double> poGrupama(Racun racun) throws MenuVATGroupUndefinedException {
        Map<PoreskaGrupa, Double> m = new EnumMap<>(PoreskaGrupa.class);
        for (StavkaRacuna s : racun.getStavke()) {
            PoreskaGrupa pg = s.getArtikal().getPoreskaGrupa();
            if (pg == null) {
                throw new MenuVATGroupUndefinedException("Artikal " + s.getArtikal().getName() + " nema poresku grupu");
            }
            m.merge(pg, s.getVrednostSaPopustom(), Double::sum);
        }
        return m;
    }

    private String isecak(Racun racun, String naslov) throws MenuVATGroupUndefinedException {
        poGrupama(racun);
        int w = TIP.getBrojKarakteraURedu();
        String s = NPrintUtils.leftText(w, naslov);
        for (StavkaRacuna st : racun.getStavke()) {
            s += NPrintUtils.leftText(w, st.getNaziv());
            s += NPrintUtils.rightText(w - 2, StatLogic.getNumber03(st.getKolicina()) + " x "
                    + StatLogic.getNumber02(st.getPriceWithDiscount()) + " = " + StatLogic.getNumber02(st.getVrednostSaPopustom()))
                    + " " + st.getArtikal().getPoreskaGrupa().getOznaka();
        }
        s += "-".repeat(w);
        s += NPrintUtils.iznos(w, "UKUPNO", racun.total());
        for (Placanje p : racun.getPlacanja()) {
            s += NPrintUtils.iznos(w, p.getNacin().getOpis(), p.getIznos());
        }
        return s;
    }

    private void posalji(String sadrzaj) throws SerialIOException, FiscalException {
        String naziv = server.getSetting(Option.FISKALNI_STAMPAC).stringValue();
        PrintService ps = NPrintUtils.service(naziv);
        if (ps == null) {
            throw new SerialIOException("Fiskalni stampac " + naziv + " nije pronadjen");
        }
        try {
            NPrintUtils.print(ps, sadrzaj.getBytes(KODNA_STRANA));
        } catch (PrintException ex) {
            throw new FiscalException(ex.getMessage());
        }
    }
}
