/*
 * Opens a modal table of a bill's items where the user changes quantities one row at a time and
 * then stores them. Edits go into a working copy of the quantities. Only the OK handler writes
 * them back to the items, adjusts a single payment and asks the server to update and log the bill,
 * so Cancel or closing the window leaves the items unchanged. The constructor runs its own event
 * loop and returns only after the window is closed.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the quantities of a bill's items: pick an item, enter its new quantity, "Izmeni"; OK stores
 * the bill (a bill with one payment gets it set to the new total), Cancel drops the changes. Blocks
 * until the window is closed.
 */
public class IzmenaStavkiRacuna {

    public IzmenaStavkiRacuna(RestoranServer server, Racun racun, Shell parent) {
        List<StavkaRacuna> stavke = racun.getStavke();
        // This working copy is indexed like stavke and like the table rows, which are added in the
        // same order.
        Double[] kolicine = stavke.stream().map(StavkaRacuna::getKolicina).toArray(Double[]::new);
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(LangUtil.getLocalString("TEXT_IZMENA_RACUNA") + " br. " + racun.getBrojRacuna());
        shell.setLayout(new GridLayout(4, false));
        Table table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
        data.heightHint = 300;
        table.setLayoutData(data);
        for (String naslov : new String[]{LangUtil.getLocalString("TEXT_ARTIKAL"), LangUtil.getLocalString("TEXT_KOLICINA"), "Cena"}) {
            new TableColumn(table, SWT.RIGHT).setText(naslov);
        }
        for (int i = 0; i < stavke.size(); i++) {
            new TableItem(table, SWT.NONE).setText(new String[]{stavke.get(i).getNaziv(), StatLogic.getNumber03(kolicine[i]),
                StatLogic.getNumber02(stavke.get(i).getCena())});
        }
        // The columns are packed after the rows are added, so each column fits its widest text.
        for (TableColumn c : table.getColumns()) {
            c.pack();
        }
        new Label(shell, SWT.NONE).setText(LangUtil.getLocalString("TEXT_KOLICINA") + ":");
        Text kolicina = new Text(shell, SWT.BORDER);
        kolicina.setLayoutData(new GridData(100, SWT.DEFAULT));
        // Copies the selected row's quantity column into the input field for editing.
        table.addListener(SWT.Selection, e -> kolicina.setText(table.getItem(table.getSelectionIndex()).getText(1)));
        Button izmeni = new Button(shell, SWT.PUSH);
        izmeni.setText("Izmeni");
        izmeni.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
        izmeni.addListener(SWT.Selection, e -> {
            int i = table.getSelectionIndex();
            // Without a selected row the button does nothing.
            if (i < 0) {
                return;
            }
            try {
                // Dots are dropped and the comma becomes the decimal point, so "1.234,5" becomes
                // "1234.5" and parses to 1234.5. An unparsable entry shows a message and keeps the
                // old quantity.
                kolicine[i] = Double.parseDouble(kolicina.getText().trim().replace(".", "").replace(',', '.'));
                table.getItem(i).setText(1, StatLogic.getNumber03(kolicine[i]));
            } catch (NumberFormatException ex) {
                Konstante.getPoruka(shell, "Pogresan unos!");
            }
        });
        Dugmici.getCancelButton(shell).addListener(SWT.Selection, e -> shell.close());
        Dugmici.getOkButton(shell).addListener(SWT.Selection, e -> {
            for (int i = 0; i < stavke.size(); i++) {
                stavke.get(i).setKolicina(kolicine[i]);
            }
            // With exactly one payment, its amount follows the new total; with several payments or
            // none, the payments are left as they are.
            if (racun.getPlacanja().size() == 1) {
                racun.getPlacanja().get(0).setIznos(racun.total());
            }
            server.updateRacun(racun);
            // The log names the bill id, not the bill number shown in the title.
            server.log("Izmena stavki racuna br: " + racun.getId());
            shell.close();
        });
        SWTContainerClass.setDimension(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!parent.getDisplay().readAndDispatch()) {
                parent.getDisplay().sleep();
            }
        }
    }
}
