/*
 * Refreshes the bill through the server's base, then fills a new shell with a table of the bill's
 * items and a closing total row, sizes the shell and opens it. The constructor returns right after
 * open, so the window lives on in the caller's event loop.
 */
package com.ralribex.restoran.swt.components;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The stored items of a bill in a window of their own (article, quantity, price and value after
 * the discount, and the total); it does not wait until the window is closed.
 */
public class PregledStavkeRacuna {

    public PregledStavkeRacuna(Racun racun, RestoranServer server) {
        // The bill is refreshed before any of its fields are read, so the title, rows and total
        // come from its refreshed state.
        server.getBase().refresh(racun);
        Shell shell = new Shell(Display.getCurrent());
        shell.setText("Racun br. " + racun.getBrojRacuna() + ", " + StatLogic.getDateTimeString(racun.getDatum()));
        shell.setLayout(new GridLayout());
        Table table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 300;
        table.setLayoutData(data);
        for (String naslov : new String[]{LangUtil.getLocalString("TEXT_ARTIKAL"), LangUtil.getLocalString("TEXT_KOLICINA"),
            "Cena", LangUtil.getLocalString("TEXT_IZNOS")}) {
            // Every column is right-aligned, the article name included.
            new TableColumn(table, SWT.RIGHT).setText(naslov);
        }
        for (StavkaRacuna s : racun.getStavke()) {
            // Quantity is shown with three decimals; price and value after discount are shown with
            // two.
            new TableItem(table, SWT.NONE).setText(new String[]{s.getNaziv(), StatLogic.getNumber03(s.getKolicina()),
                StatLogic.getNumber02(s.getPriceWithDiscount()), StatLogic.getNumber02(s.getVrednostSaPopustom())});
        }
        // The total row takes racun.total() rather than summing the rows, and fills only the last
        // column.
        new TableItem(table, SWT.NONE).setText(new String[]{"UKUPNO", "", "", StatLogic.getNumber02(racun.total())});
        for (TableColumn c : table.getColumns()) {
            // Packing after all rows are added sizes each column to its widest header or cell.
            c.pack();
        }
        SWTContainerClass.setDimension(shell);
        shell.open();
    }
}
