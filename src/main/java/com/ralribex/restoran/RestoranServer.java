package com.ralribex.restoran;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Korisnik;
import com.ralribex.restoran.model.LogRecord;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Setting;
import com.ralribex.restoran.model.StalniGost;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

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

    // --- hotel (issue 9) ---

    /** The regular guest with exactly this name, or null. */
    public StalniGost getStalniGost(String naziv) {
        List<StalniGost> l = base.createQuery("SELECT s FROM StalniGost s WHERE s.naziv = :n", StalniGost.class)
                .setParameter("n", naziv).getResultList();
        return l.isEmpty() ? null : l.get(0);
    }
}
