package com.ralribex.restoran;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Country;
import com.ralribex.restoran.model.Korisnik;
import com.ralribex.restoran.model.LogRecord;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Setting;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.Storno;
import com.ralribex.restoran.model.CrnoPlacanje;
import com.ralribex.restoran.model.Grafik;
import com.ralribex.restoran.model.Kasa;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Sto;
import com.ralribex.restoran.model.Tura;
import com.ralribex.restoran.model.ZD;
import com.ralribex.restoran.model.controller.KasaController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

/**
 * The program's access to the restaurant database: one EntityManager, the settings, the audit log
 * and the logged-in user. Screens add their own queries below the core.
 */
public class RestoranServer {

    // --- core ---

    private final EntityManager base = JPAUtil.getRestEm();

    private Korisnik user;

    public EntityManager getBase() {
        return base;
    }

    /** The stored setting of the option, or null when there is no row for it. */
    public Setting getSetting(Option option) {
        List<Setting> l = base.createNamedQuery("Setting.selectSettingByName", Setting.class)
                .setParameter("n", option.getName()).getResultList();
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stores an audit line (LogRecord) in its own transaction, apart from the screens' entities. */
    public void log(String text) {
        Date now = new Date();
        LogRecord rec = new LogRecord();
        rec.setDan(now);
        rec.setVreme(now);
        rec.setUname(user == null ? null : user.getName());
        rec.setWhat(text);
        EntityManager em = JPAUtil.getRestEm();
        try {
            em.getTransaction().begin();
            em.persist(rec);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /** The logged-in user, null when nobody is logged in. */
    public Korisnik getUser() {
        return user;
    }

    /** Drops the loaded entities, so that the next reads come from the database. */
    public void refresh() {
        base.clear();
    }

    /** Runs the work in one transaction of the shared EntityManager; rolled back when it throws. */
    private void uTransakciji(Runnable posao) {
        base.getTransaction().begin();
        try {
            posao.run();
            base.getTransaction().commit();
        } finally {
            if (base.getTransaction().isActive()) {
                base.getTransaction().rollback();
            }
        }
    }

    // --- bill overview ---

    /**
     * The closed, not cancelled bills of the days od..doDana (with the article, of the waiter, when
     * given) that are paid as the filter says: a fiscal bill with a payment whose description is in
     * belaPlacanja, a non-fiscal bill whose extra type is in crnaPlacanja (both comma-joined). One map
     * per bill with the overview's columns, in date order.
     */
    public List<Map<String, Object>> getSviRacuni(Date od, Date doDana, Artikal artikal, Konobar konobar,
            String belaPlacanja, String crnaPlacanja, List<?> ostalo) {
        TypedQuery<Racun> q = base.createQuery("SELECT r FROM Racun r WHERE r.zatvoren = true AND r.storniran = false"
                + " AND r.datum BETWEEN :od AND :do"
                + (artikal == null ? "" : " AND EXISTS (SELECT s FROM StavkaRacuna s WHERE s.racun = r AND s.artikal = :a)")
                + (konobar == null ? "" : " AND r.konobar = :k") + " ORDER BY r.datum, r.id", Racun.class)
                .setParameter("od", Konstante.getPocetniDatum(od, this))
                .setParameter("do", Konstante.getKrajnjiDatum(doDana, this));
        if (artikal != null) {
            q.setParameter("a", artikal);
        }
        if (konobar != null) {
            q.setParameter("k", konobar);
        }
        List<String> bela = Arrays.asList(belaPlacanja.split(","));
        List<String> crna = Arrays.asList(crnaPlacanja.split(","));
        List<Map<String, Object>> racuni = new ArrayList<>();
        for (Racun r : q.getResultList()) {
            if (r.getCrnoPlacanje() == null
                    ? r.getPlacanja().stream().noneMatch(p -> bela.contains(p.getNacin().getOpis()))
                    : !crna.contains(r.getCrnoPlacanje())) {
                continue;
            }
            Map<NacinPlacanja, Double> iznosi = new EnumMap<>(NacinPlacanja.class);
            for (Placanje p : r.getPlacanja()) {
                iznosi.merge(p.getNacin(), p.getIznos(), Double::sum);
            }
            Map<String, Object> m = new HashMap<>();
            m.put("id", r.getId());
            m.put("total", r.total());
            m.put("konobar", r.getKonobar() == null ? "" : r.getKonobar().getSkrIme());
            m.put("datum", StatLogic.getDateString(r.getDatum()));
            m.put("vreme", new SimpleDateFormat("HH:mm").format(r.getDatum()));
            m.put("sto", Objects.toString(r.getBrojStola(), ""));
            m.put("broj", Objects.toString(r.getBrojRacuna(), ""));
            m.put("kasa", r.getKasa() == null ? "" : r.getKasa().getId());
            m.put("gotovina", Konstante.getNumber2(iznosi.getOrDefault(NacinPlacanja.GOTOVINA, 0d)));
            m.put("cek", Konstante.getNumber2(iznosi.getOrDefault(NacinPlacanja.CEK, 0d)));
            m.put("kartica", Konstante.getNumber2(iznosi.getOrDefault(NacinPlacanja.KARTICA, 0d)));
            m.put("faktura", Konstante.getNumber2(iznosi.getOrDefault(NacinPlacanja.FAKTURA, 0d)));
            m.put("crno", Objects.toString(r.getCrnoPlacanje(), ""));
            m.put("meni", "");
            m.put("zatvoren", "DA");
            m.put("komitent", r.getKomitent() != null ? r.getKomitent() : Objects.toString(r.getStalniGost(), ""));
            m.put("brojIsecka", Objects.toString(r.getBrojBI(), ""));
            m.put("imeHotelskogGosta", r.getStalniGost() != null && r.getCrnoPlacanje() != null
                    && r.getCrnoPlacanje().toUpperCase().contains("HOTEL") ? r.getStalniGost().getNaziv() : "");
            m.put("popust", r.getPopust());
            racuni.add(m);
        }
        return racuni;
    }

    /** The articles with a name, by name. */
    public List<Artikal> ArtikliZaFO() {
        return base.createQuery("SELECT a FROM Artikal a WHERE a.name IS NOT NULL ORDER BY a.name", Artikal.class).getResultList();
    }

    /** The waiters with a full name, by name. */
    public List<Konobar> readKonobar() {
        return base.createQuery("SELECT k FROM Konobar k WHERE k.punoime IS NOT NULL ORDER BY k.punoime", Konobar.class).getResultList();
    }

    /** All extra payment types, in the order they were entered. */
    public List<CrnoPlacanje> readCrnaPlacanjaIzvestaji() {
        return base.createQuery("SELECT c FROM CrnoPlacanje c ORDER BY c.id", CrnoPlacanje.class).getResultList();
    }

    /** The date of the last daily closing (Z report); today when there is none. */
    public Date getLastDateZD() {
        List<Date> l = base.createQuery("SELECT z.datum FROM ZD z ORDER BY z.zdBroj DESC", Date.class)
                .setMaxResults(1).getResultList();
        return l.isEmpty() || l.get(0) == null ? new Date() : l.get(0);
    }

    public List<Placanje> getPlacanja(Racun racun) {
        return base.createQuery("SELECT p FROM Placanje p WHERE p.racun = :r ORDER BY p.id", Placanje.class)
                .setParameter("r", racun).getResultList();
    }

    public void updateRacun(Racun racun) {
        uTransakciji(() -> base.merge(racun));
    }

    /** Stores the bill with its new payments (the dropped ones are deleted). */
    public void updateRacunaNPJPA(Racun racun) {
        updateRacun(racun);
    }

    /** The number of the next fiscal bill: one more than the highest so far. */
    public Integer nextFiscalBillNumber() {
        Integer max = base.createQuery("SELECT MAX(r.brojRacuna) FROM Racun r WHERE r.crnoPlacanje IS NULL", Integer.class)
                .getSingleResult();
        return max == null ? 1 : max + 1;
    }

    public boolean upisDnevnogUtroska(Racun racun) {
        return Utrosci.upisDnevnogUtroska(racun, this);
    }

    /** Stores the storno with its items. */
    public void addStornoJPA(Storno storno) {
        uTransakciji(() -> base.persist(storno));
    }

    /** Deletes the bill's orders together with their items. */
    public void deleteTura(Racun racun) {
        uTransakciji(() -> base.createQuery("SELECT t FROM Tura t WHERE t.racun = :r", Tura.class)
                .setParameter("r", racun).getResultList().forEach(base::remove));
    }

    /** Deletes the bill's items that are still stored. */
    public void deleteStavkeRacuna(Racun racun) {
        uTransakciji(() -> racun.getStavke().stream().filter(base::contains).forEach(base::remove));
    }

    /** Deletes the bill with its payments. */
    public void deleteBlackReceiptJPA(Racun racun) {
        uTransakciji(() -> base.remove(racun));
    }

    /** Stores the storno of a fiscal bill and its log line, and marks the bill cancelled. */
    public void storniranjeBelogRacuna(Racun racun, Storno storno, LogRecord rec) {
        uTransakciji(() -> {
            base.persist(storno);
            base.persist(rec);
            racun.setStorniran(true);
        });
    }

    /** The country from -Drestoran.drzava (SRB, BIH); null when not set. */
    public Country getCurrentCountry() {
        String drzava = System.getProperty("restoran.drzava");
        return drzava == null ? null : Country.valueOf(drzava);
    }

    // --- hotel ---

    /** The regular guest with exactly this name, or null. */
    public StalniGost getStalniGost(String naziv) {
        List<StalniGost> l = base.createQuery("SELECT s FROM StalniGost s WHERE s.naziv = :n", StalniGost.class)
                .setParameter("n", naziv).getResultList();
        return l.isEmpty() ? null : l.get(0);
    }

    // --- table split ---

    /** The table with that number, or null. */
    public Sto getSto(Integer broj) {
        List<Sto> l = base.createQuery("SELECT s FROM Sto s WHERE s.broj = :b", Sto.class)
                .setParameter("b", broj).getResultList();
        return l.isEmpty() ? null : l.get(0);
    }

    /** The waiter holding the table, or null. */
    public Konobar konobarZaSto(Integer brojStola) {
        Sto s = getSto(brojStola);
        return s == null ? null : s.getKonobar();
    }

    /** The waiter with that code, or null. */
    public Konobar konobarBySifra(String sifra) {
        List<Konobar> l = base.createQuery("SELECT k FROM Konobar k WHERE k.sifra = :s", Konobar.class)
                .setParameter("s", sifra).getResultList();
        return l.isEmpty() ? null : l.get(0);
    }

    public List<Konobar> readSveKonobar() {
        return base.createQuery("SELECT k FROM Konobar k ORDER BY k.punoime", Konobar.class).getResultList();
    }

    /** Number and name of every stored table. */
    public Map<Integer, String> getNaziviStolova() {
        Map<Integer, String> m = new TreeMap<>();
        base.createQuery("SELECT s FROM Sto s", Sto.class).getResultList().forEach(s -> m.put(s.getBroj(), s.getNaziv()));
        return m;
    }

    /** The hall layouts. */
    public List<Grafik> getGrafikeJPA() {
        return base.createQuery("SELECT g FROM Grafik g ORDER BY g.id", Grafik.class).getResultList();
    }

    /** The extra (non-fiscal) payment types. */
    public List<CrnoPlacanje> readSvaCrnaPlacanja() {
        return base.createQuery("SELECT c FROM CrnoPlacanje c ORDER BY c.id", CrnoPlacanje.class).getResultList();
    }

    /** The table's orders that are not on a bill, oldest first. */
    public List<Tura> getTureRastavljanje(Integer brojStola) {
        return base.createQuery("SELECT t FROM Tura t WHERE t.brojStola = :b AND t.racun IS NULL ORDER BY t.id", Tura.class)
                .setParameter("b", brojStola).getResultList();
    }

    /** The order's items that are not on a bill, sub-items included. */
    public List<StavkaRacuna> readNenaplaceneStavkeRacuna(Tura tura) {
        return base.createQuery("SELECT s FROM StavkaRacuna s WHERE s.tura = :t AND s.racun IS NULL ORDER BY s.id", StavkaRacuna.class)
                .setParameter("t", tura).getResultList();
    }

    private Setting brojTure() {
        List<Setting> l = base.createNamedQuery("Setting.selectSettingByName", Setting.class)
                .setParameter("n", "BROJ_TURE").getResultList();
        return l.isEmpty() ? null : l.get(0);
    }

    /** The next order number, kept in the setting row BROJ_TURE (1 before the first). */
    public Integer sledeciBrojTure() {
        Setting s = brojTure();
        return s == null ? 1 : s.intValue();
    }

    /** Stores the next order number. */
    public void incrementBrojTure(String next) {
        uTransakciji(() -> {
            Setting s = brojTure();
            if (s == null) {
                s = new Setting();
                s.setName("BROJ_TURE");
                base.persist(s);
            }
            s.setActual(next);
        });
    }

    /** Stores a new table. */
    public void addStoQuery(Sto sto) {
        uTransakciji(() -> base.persist(sto));
    }

    /** The next number of the non-fiscal bills (those with an extra payment type). */
    public Integer nextNonFiscalBillNumber() {
        Integer max = base.createQuery("SELECT MAX(r.brojRacuna) FROM Racun r WHERE r.crnoPlacanje IS NOT NULL", Integer.class)
                .getSingleResult();
        return max == null ? 1 : max + 1;
    }

    public Integer sledeciBrojFakture() {
        Integer max = base.createQuery("SELECT MAX(r.brojFakture) FROM Racun r", Integer.class).getSingleResult();
        return max == null ? 1 : max + 1;
    }

    /** The open daily closing; when all are closed, the next one is opened. */
    public ZD getLastOpenZD() {
        List<ZD> l = base.createQuery("SELECT z FROM ZD z WHERE z.zatvoren = false ORDER BY z.zdBroj DESC", ZD.class)
                .setMaxResults(1).getResultList();
        if (!l.isEmpty()) {
            return l.get(0);
        }
        Long max = base.createQuery("SELECT MAX(z.zdBroj) FROM ZD z", Long.class).getSingleResult();
        ZD zd = new ZD();
        zd.setZdBroj(max == null ? 1L : max + 1);
        zd.setDatum(new Date());
        uTransakciji(() -> base.persist(zd));
        return zd;
    }

    /** This terminal's cash register. */
    public Kasa getCurrentCounter() {
        return base.find(Kasa.class, KasaController.getCurrentCounter().getId());
    }

    /**
     * Saves the split orders (a new one is stored as a copy, so the given one keeps its null id),
     * deletes the items taken whole and the source table when it is given.
     */
    public void updateTuraRastavljanje(List<Tura> ture, List<StavkaRacuna> stavkeZaBrisanje, Sto stoZaBrisanje) {
        uTransakciji(() -> {
            for (Tura t : ture) {
                t.getStavke().forEach(s -> s.setTura(t));
                base.merge(t);
            }
            obrisi(stavkeZaBrisanje, stoZaBrisanje);
        });
    }

    /**
     * Stores the bill with the right orders and their items, saves the left orders and deletes
     * the items taken whole and the source table when it is given; returns the stored bill.
     */
    public Racun makeRacunUpdateTureRastavljanje(Racun racun, List<Tura> leveTure, List<Tura> desneTure,
            List<StavkaRacuna> stavkeZaBrisanje, Sto stoZaZatvaranje) {
        uTransakciji(() -> {
            racun.getPlacanja().forEach(p -> p.setRacun(racun));
            base.persist(racun);
            for (Tura t : desneTure) {
                t.setRacun(racun);
                t.getStavke().forEach(st -> {
                    st.setTura(t);
                    st.setRacun(racun);
                    racun.getStavke().add(st);
                });
                if (t.getId() == null) {
                    base.persist(t);
                }
            }
            racun.setTure(desneTure);
            obrisi(stavkeZaBrisanje, stoZaZatvaranje);
        });
        return racun;
    }

    private void obrisi(List<StavkaRacuna> stavke, Sto sto) {
        stavke.forEach(base::remove);
        if (sto != null) {
            base.remove(sto);
        }
    }
}
