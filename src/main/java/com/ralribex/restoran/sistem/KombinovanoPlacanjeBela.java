/*
 * Shows a modal form with one amount field per payment method for a given total, keeps a live
 * remaining balance, and on OK turns the positive amounts into payments. The payments are stored
 * in this object only when their sum matches the total; otherwise a message appears and the form
 * stays open. The constructor blocks in its event loop until the window closes, after which
 * getPlacanja holds the result.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Placanje;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Combined payment: an amount per payment method for the given total. Blocks until closed;
 * OK is accepted only when the amounts add up to the total.
 */
public class KombinovanoPlacanjeBela {

    /**
     * Stays null unless OK was accepted.
     */
    private List<Placanje> placanja;

    public KombinovanoPlacanjeBela(Shell parent, Restoran restoran, double ukupno) {
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(LangUtil.getLocalString("TEXT_KOMBINOVANO_PLACANJE"));
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText(LangUtil.getLocalString("TEXT_UKUPNO") + ":");
        new Label(shell, SWT.NONE).setText(StatLogic.getNumber02(ukupno));
        // An EnumMap keeps the methods in declaration order, so the rows and the resulting
        // payments follow that order.
        Map<NacinPlacanja, Text> iznosi = new EnumMap<>(NacinPlacanja.class);
        for (NacinPlacanja n : NacinPlacanja.values()) {
            new Label(shell, SWT.NONE).setText(n.getOpis() + ":");
            Text t = new Text(shell, SWT.BORDER | SWT.RIGHT);
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.widthHint = 150;
            t.setLayoutData(data);
            iznosi.put(n, t);
        }
        new Label(shell, SWT.NONE).setText("Preostalo:");
        Label preostalo = new Label(shell, SWT.RIGHT);
        preostalo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        preostalo.setText(StatLogic.getNumber02(ukupno));
        // Any edit recomputes the remainder from all fields: a total of 100 with 60 and 30 entered
        // shows 10.
        iznosi.values().forEach(t -> t.addListener(SWT.Modify, e -> preostalo.setText(StatLogic.getNumber02(
                ukupno - iznosi.values().stream().mapToDouble(x -> StatLogic.parseDouble02Suppress(x.getText())).sum()))));
        Dugmici.getOkButton(shell).addListener(SWT.Selection, e -> {
            List<Placanje> l = new ArrayList<>();
            double zbir = 0;
            for (Map.Entry<NacinPlacanja, Text> en : iznosi.entrySet()) {
                double iznos = StatLogic.parseDouble02Suppress(en.getValue().getText());
                // Amounts that parse to zero or less create no payment and add nothing to the sum.
                if (iznos > 0) {
                    Placanje p = new Placanje();
                    p.setNacin(en.getKey());
                    p.setIznos(iznos);
                    p.setVreme(new Date());
                    l.add(p);
                    zbir += iznos;
                }
            }
            // A tolerance of half a hundredth absorbs rounding: a sum of 99.996 against 100 is
            // accepted, while 99.99 is not. A total of 0 with no amounts yields an empty list.
            if (Math.abs(zbir - ukupno) >= 0.005) {
                Konstante.getPoruka(shell, "Zbir placanja (" + StatLogic.getNumber02(zbir)
                        + ") nije jednak iznosu " + StatLogic.getNumber02(ukupno) + "!");
                return;
            }
            placanja = l;
            shell.close();
        });
        Dugmici.getCancelButton(shell).addListener(SWT.Selection, e -> shell.close());
        SWTContainerClass.setDimension(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
    }

    /** The payments entered, null when cancelled. */
    public List<Placanje> getPlacanja() {
        return placanja;
    }
}
