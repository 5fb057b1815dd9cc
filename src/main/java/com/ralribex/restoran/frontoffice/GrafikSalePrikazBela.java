/*
 * Shows the hall layouts in a maximized, untrimmed window that is modal to its parent, and records
 * which table the user clicks. The constructor builds the window, opens it and runs its own event
 * loop, so it returns only after the shell is disposed; getBrojStola is then read for the result.
 * Each Grafik becomes a tab, and each of its table positions becomes a button placed by pixel
 * coordinates.
 */
package com.ralribex.restoran.frontoffice;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.Grafik;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.PozicijaStola;
import com.ralribex.restoran.model.Sto;
import com.ralribex.restoran.swt.components.ImageButton;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The hall layouts, one tab each, with their tables where they stand: a free table plain, an
 * occupied one red, one held by the given waiter yellow. A click picks the table; blocks until
 * the window is closed.
 */
public class GrafikSalePrikazBela {

    /**
     * Only a table button's listener assigns this, just before closing, so closing any other way
     * leaves it null.
     */
    private Integer brojStola;

    public GrafikSalePrikazBela(Shell parent, RestoranServer server, Map<Integer, String> naziviStolova,
            Konobar konobar, List<Grafik> grafike) {
        Shell shell = new Shell(parent, SWT.PRIMARY_MODAL | SWT.NO_TRIM);
        shell.setMaximized(true);
        shell.setLayout(new GridLayout());
        TabFolder sale = new TabFolder(shell, SWT.NONE);
        sale.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        for (Grafik g : grafike) {
            TabItem tab = new TabItem(sale, SWT.NONE);
            tab.setText(String.valueOf(g.getNaziv()));
            Composite plan = new Composite(sale, SWT.NONE);
            tab.setControl(plan);
            // The plan Composite has no layout, so each button's setBounds places it at the stored
            // pixel position and size.
            for (PozicijaStola p : g.getStolovi()) {
                ImageButton b = new ImageButton(plan, SWT.PUSH);
                String naziv = naziviStolova.get(p.getBrojStola());
                b.setText(p.getBrojStola() + (naziv == null ? "" : "\n" + naziv));
                b.setBounds(p.getX(), p.getY(), p.getSirina(), p.getVisina());
                // This tests containsKey rather than the name, so a stored table with a null name
                // is still coloured. getSto runs one query per button, and a null konobar always
                // gives red.
                if (naziviStolova.containsKey(p.getBrojStola())) {
                    Sto sto = server.getSto(p.getBrojStola());
                    b.setBackground(shell.getDisplay().getSystemColor(konobar != null && konobar.equals(sto.getKonobar())
                            ? SWT.COLOR_YELLOW : SWT.COLOR_RED));
                }
                b.addListener(SWT.Selection, e -> {
                    // Each listener captures its own PozicijaStola. Closing disposes the shell,
                    // which ends the loop below.
                    brojStola = p.getBrojStola();
                    shell.close();
                });
            }
        }
        ImageButton otkazi = new ImageButton(shell, SWT.PUSH);
        otkazi.setText(LangUtil.getLocalString("TEXT_OTKAZI"));
        GridData data = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        data.widthHint = 164;
        data.heightHint = 80;
        otkazi.setLayoutData(data);
        otkazi.addListener(SWT.Selection, e -> shell.close());
        shell.open();
        // This local event loop is what makes the constructor block until the window is gone.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
    }

    /** The picked table number, null when cancelled. */
    public Integer getBrojStola() {
        return brojStola;
    }
}
