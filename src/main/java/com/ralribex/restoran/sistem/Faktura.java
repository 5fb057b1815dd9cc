/*
 * Builds a form in the given shell for choosing the regular guest who buys on an invoice, with
 * editable name, address and PIB, a discount and a due date. The constructor loads the guests
 * sorted by name, wires the buttons and runs the event loop, so it returns only after the shell is
 * disposed; the getters are meant to be read afterwards. OK copies the values into this object
 * only once the guest and the date are valid.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.hotel.swt.swing2swt.components.SWTContainer;
import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.parts.DateInput2;
import com.ralribex.restoran.parts.InputException;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The buyer of an invoice: a regular guest with name, address and tax id, the discount in percent
 * and the due date. Opens the shell it is given and blocks until it is closed.
 */
public class Faktura {

    /**
     * Starts true so that Cancel or closing the window reports a cancel; only an accepted OK sets
     * it false.
     */
    private boolean otkazi = true;
    private StalniGost stalniGost;
    private String naziv, adresa, pib;
    private Double popust;
    private Date valuta;

    public Faktura(Racun racun, Shell shell, RestoranServer server) {
        shell.setText(LangUtil.getLocalString("TEXT_FAKTURA"));
        shell.setLayout(new GridLayout(2, false));
        // The guests are added to the combo in this order, so a combo index is also an index into
        // this list.
        List<StalniGost> gosti = server.getBase()
                .createQuery("SELECT s FROM StalniGost s ORDER BY s.naziv", StalniGost.class).getResultList();
        new Label(shell, SWT.NONE).setText(LangUtil.getLocalString("TEXT_KOMITENT") + ":");
        Combo kupac = new Combo(shell, SWT.READ_ONLY);
        gosti.forEach(g -> kupac.add(String.valueOf(g.getNaziv())));
        Text tNaziv = polje(shell, "Naziv:"), tAdresa = polje(shell, "Adresa:"), tPib = polje(shell, "PIB:"),
                tPopust = polje(shell, "Popust %:");
        // An untouched field gives a discount of 0.
        tPopust.setText("0");
        new Label(shell, SWT.NONE).setText("Valuta:");
        DateInput2 dValuta = new DateInput2(new SWTContainer(shell), "Valuta", new Date(), false, server);
        kupac.addListener(SWT.Selection, e -> {
            StalniGost g = gosti.get(kupac.getSelectionIndex());
            tNaziv.setText(String.valueOf(g.getNaziv()));
            // A missing address or PIB shows as an empty field; the user may still edit all three
            // fields before OK.
            tAdresa.setText(g.getAdersa() == null ? "" : g.getAdersa());
            tPib.setText(g.getPib() == null ? "" : g.getPib());
        });
        Dugmici.getOkButton(shell).addListener(SWT.Selection, e -> {
            if (kupac.getSelectionIndex() < 0) {
                Konstante.getPoruka(shell, LangUtil.getLocalString("TEXT_KOMITENT") + ": "
                        + LangUtil.getLocalString("PORUKA_UNOS_JE_OBAVEZAN"));
                return;
            }
            try {
                // The date is read before anything is stored, so an invalid date leaves every
                // result field untouched and the dialog open.
                valuta = dValuta.getResult();
            } catch (InputException ex) {
                Konstante.getPoruka(shell, ex.getMessage());
                return;
            }
            stalniGost = gosti.get(kupac.getSelectionIndex());
            naziv = tNaziv.getText();
            adresa = tAdresa.getText();
            pib = tPib.getText();
            // The percent becomes a fraction: an entry of 15 gives 15 / 100 = 0.15.
            popust = StatLogic.parseDouble02Suppress(tPopust.getText()) / 100;
            otkazi = false;
            shell.close();
        });
        Dugmici.getCancelButton(shell).addListener(SWT.Selection, e -> shell.close());
        SWTContainerClass.setDimension(shell);
        shell.open();
        // This loop blocks until the shell is disposed by either button or the window close. When
        // no event is waiting, readAndDispatch returns false and sleep waits for the next one.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
    }

    /**
     * Adds a label and a text field as one row of the two-column grid; the field stretches
     * horizontally with a preferred width of 250.
     */
    private static Text polje(Shell shell, String naziv) {
        new Label(shell, SWT.NONE).setText(naziv);
        Text t = new Text(shell, SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 250;
        t.setLayoutData(data);
        return t;
    }

    /** True when the dialog was cancelled or closed. */
    public boolean getOtkazi() {
        return otkazi;
    }

    public StalniGost getStalniGost() {
        return stalniGost;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getAdresa() {
        return adresa;
    }

    public String getPib() {
        return pib;
    }

    /** The discount as a fraction (0.1 = 10 %). */
    public Double getPopust() {
        return popust;
    }

    /** The due date. */
    public Date getValuta() {
        return valuta;
    }
}
