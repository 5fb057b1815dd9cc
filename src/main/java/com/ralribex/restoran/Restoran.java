package com.ralribex.restoran;

import com.ralribex.fiscal.FiscalException;
import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.fiscal.fp550.SerialIOException;
import com.ralribex.restoran.izvestaji.PregledRacuna2;
import com.ralribex.restoran.logs.ButtonLogger;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.sistem.HotelskiGostNaplata;
import com.ralribex.restoran.sistem.Rastavljanje3Bela;

import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The back office application: its server and the error messages of the fiscal printing.
 */
public class Restoran {

    private final RestoranServer server;

    public Restoran(RestoranServer server) {
        this.server = server;
    }

    /**
     * Opens the back office: with no argument the bill overview's filter (the extra payment types
     * only with -Drestoran.inspektor=true); "hotel <bill id> [payment name]" the hotel guest
     * charging of that bill, then prints the guest it returns; "rastavljanje <table number>
     * <waiter code>" the table split. Runs until every window is closed.
     */
    public static void main(String[] args) {
        Restoran restoran = new Restoran(new RestoranServer());
        Display display = new Display();
        if (args.length == 0) {
            Shell shell = new Shell(display);
            new PregledRacuna2.PregledRacunaInput2(SWTContainerClass.makeContainer(shell, Konstante.getBundle().getString("TEXT_PREGLED_RACUNA")),
                    restoran, Boolean.getBoolean("restoran.inspektor"));
            shell.open();
        } else if (args[0].equals("hotel")) {
            Racun racun = restoran.getServer().getBase().find(Racun.class, Long.valueOf(args[1]));
            HotelskiGostNaplata naplata = new HotelskiGostNaplata(restoran.getServer(), racun.total(),
                    args.length > 2 ? args[2] : racun.getCrnoPlacanje(), racun, null);
            naplata.open(display);
            StalniGost gost = naplata.getSg();
            System.out.println(gost == null ? "null" : gost.getNaziv() + " (" + gost.getOznakaSobe() + ")");
        } else if (args[0].equals("rastavljanje")) {
            Shell shell = new Shell(display);
            new Rastavljanje3Bela(shell, restoran, restoran.getServer().getSto(Integer.valueOf(args[1])),
                    restoran.getServer().konobarBySifra(args[2]), new ButtonLogger());
            shell.dispose();
        }
        while (display.getShells().length > 0) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    public RestoranServer getServer() {
        return server;
    }

    /** The VAT rate of each tax group (0.2 = 20 %). */
    public Map<PoreskaGrupa, Double> getStope() {
        Map<PoreskaGrupa, Double> stope = new EnumMap<>(PoreskaGrupa.class);
        for (PoreskaGrupa pg : PoreskaGrupa.values()) {
            stope.put(pg, Konstante.getPdvPoPG(pg));
        }
        return stope;
    }

    public void fiscalException(Shell shell, FiscalException ex) {
        Konstante.getPoruka3(shell, ex.getMessage());
    }

    public void sqlException(Shell shell, SQLException ex) {
        Konstante.getPoruka3(shell, ex.getMessage());
    }

    public void ioException(Shell shell, SerialIOException ex) {
        Konstante.getPoruka3(shell, ex.getMessage());
    }
}
