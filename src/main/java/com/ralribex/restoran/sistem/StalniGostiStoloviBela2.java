package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.model.StalniGost;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Picks a regular guest from the stored ones (by name); blocks until closed. */
public class StalniGostiStoloviBela2 {

    private final StalniGost gost;

    public StalniGostiStoloviBela2(Display display, Shell parent, Restoran restoran) {
        gost = IzborSaSpiska.izaberi(display, parent, "Stalni gost",
                restoran.getServer().getBase().createQuery("SELECT s FROM StalniGost s ORDER BY s.naziv", StalniGost.class).getResultList(),
                null);
    }

    /** The picked guest, null when cancelled. */
    public StalniGost getGost() {
        return gost;
    }
}
