package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.Komitent;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.Racun;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Picks a client for the bill from the stored clients (by name); blocks until closed. */
public class KomitentiBela {

    private final Komitent komitent;

    public KomitentiBela(Display display, Shell parent, Restoran restoran, Racun racun, Konobar konobar) {
        komitent = IzborSaSpiska.izaberi(display, parent, LangUtil.getLocalString("TEXT_KOMITENT"),
                restoran.getServer().getBase().createQuery("SELECT k FROM Komitent k ORDER BY k.naziv", Komitent.class).getResultList(),
                racun.getKomitent());
    }

    /** The picked client, null when cancelled. */
    public Komitent getKomitent() {
        return komitent;
    }
}
