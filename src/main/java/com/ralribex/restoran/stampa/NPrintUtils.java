package com.ralribex.restoran.stampa;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.TipStampaca;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;

/**
 * Fixed-width text for receipt printers and raw printing to them. Every field is padded to the
 * width asked; names are cut to it, right-aligned values keep all their characters and run over.
 * The printer wraps the rows by its characters per row, so in a row the name gives up what its
 * values run over.
 */
public class NPrintUtils {

    public static String centerText(int width, String text) {
        String t = cut(width, text);
        int left = (width - t.length()) / 2;
        return pad(left) + t + pad(width - t.length() - left);
    }

    public static String leftText(int width, String text) {
        String t = cut(width, text);
        return t + pad(width - t.length());
    }

    public static String rightText(int width, String text) {
        return pad(Math.max(0, width - text.length())) + text;
    }

    private static String cut(int width, String text) {
        return text.length() > width ? text.substring(0, width) : text;
    }

    private static String pad(int n) {
        return " ".repeat(n);
    }

    /** An item row: name, then quantity, price and amount in columns of 9, 9 and 10. */
    static String stavka(int width, String naziv, double kolicina, double cena, double iznos) {
        return red(width, naziv, rightText(9, StatLogic.getNumber02(kolicina))
                + rightText(9, StatLogic.getNumber02(cena)) + rightText(10, StatLogic.getNumber02(iznos)));
    }

    /** A row with the label on the left and the amount in the last 12 characters. */
    static String iznos(int width, String label, double iznos) {
        return red(width, label, rightText(12, StatLogic.getNumber02(iznos)));
    }

    /** A row of width characters: the text on the left gives up what the values run over their columns. */
    static String red(int width, String tekst, String vrednosti) {
        return leftText(width - vrednosti.length(), tekst) + vrednosti;
    }

    /** The receipt printer the settings name (queue name, type, code page). */
    static Stampac stampacRacuna(RestoranServer server) {
        Stampac s = new Stampac();
        s.setNaziv(server.getSetting(Option.STAMPAC_RACUNA).stringValue());
        s.setTip(TipStampaca.valueOf(server.getSetting(Option.STAMPAC_RACUNA_TIP).stringValue()));
        s.setKodnaStrana(server.getSetting(Option.STAMPAC_RACUNA_KODNA_STRANA).stringValue());
        return s;
    }

    /** The last print service whose name contains naziv (case-insensitive), or null. */
    static PrintService service(String naziv) {
        PrintService ps = null;
        for (PrintService p : PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.AUTOSENSE, null)) {
            if (p.getName().toUpperCase().contains(naziv.toUpperCase())) {
                ps = p;
            }
        }
        return ps;
    }

    /** One raw job of the bytes. */
    static void print(PrintService ps, byte[] bytes) throws PrintException {
        ps.createPrintJob().print(new SimpleDoc(new ByteArrayInputStream(bytes), DocFlavor.INPUT_STREAM.AUTOSENSE, null),
                new HashPrintRequestAttributeSet());
    }

    /**
     * Sends the content, encoded with the printer's code page, as raw bytes to the print service
     * whose name contains the printer's name, once per copy.
     */
    public static void printContent(String content, Stampac printer, int copies) {
        PrintService ps = service(printer.getNaziv());
        if (ps == null) {
            Logger.getLogger(NPrintUtils.class.getName()).warning("Definisani printer nije pronadjen");
            return;
        }
        byte[] bytes = content.getBytes(Charset.forName(printer.getKodnaStrana()));
        for (int i = 0; i < copies; i++) {
            try {
                print(ps, bytes);
            } catch (PrintException ex) {
                Logger.getLogger(NPrintUtils.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
