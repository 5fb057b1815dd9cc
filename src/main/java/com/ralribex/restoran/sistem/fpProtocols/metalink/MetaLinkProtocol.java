package com.ralribex.restoran.sistem.fpProtocols.metalink;

import com.ralribex.fiscal.FiscalException;
import com.ralribex.fiscal.fp550.SerialIOException;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.exceptions.MenuVATGroupUndefinedException;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.stampa.FiskalniRacun;

/** The MetaLink fiscal printer (type 22, BIH). */
public class MetaLinkProtocol {

    private static MetaLinkProtocol instance;

    private final FiskalniRacun uredjaj = new FiskalniRacun(new RestoranServer());

    public static synchronized MetaLinkProtocol getInstance() {
        if (instance == null) {
            instance = new MetaLinkProtocol();
        }
        return instance;
    }

    /** Cancels the fiscal receipt with that number: prints the storno receipt of the bill. */
    public void stornoRacuna(int brojIsecka, Racun racun) throws MenuVATGroupUndefinedException, FiscalException, SerialIOException {
        uredjaj.printStorno(brojIsecka, racun);
    }
}
