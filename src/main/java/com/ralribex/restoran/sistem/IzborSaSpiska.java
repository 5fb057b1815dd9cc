/*
 * Shows a modal list dialog over the parent and returns the entry the user picks, or null when the
 * window closes without a pick; the call blocks in its own event loop until then.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.SWTContainerClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/** A modal window with a list to pick one entry from (OK or a double click); blocks until closed. */
class IzborSaSpiska {

    /** The picked entry, null on Cancel; the list starts on trenutni. */
    static <T> T izaberi(Display display, Shell parent, String naslov, List<T> spisak, T trenutni) {
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(naslov);
        shell.setLayout(new GridLayout(2, true));
        org.eclipse.swt.widgets.List lista = new org.eclipse.swt.widgets.List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        data.widthHint = 300;
        data.heightHint = 300;
        lista.setLayoutData(data);
        spisak.forEach(o -> lista.add(String.valueOf(o)));
        // indexOf uses equals; a null or absent current entry gives -1, which SWT ignores, so the
        // list starts with nothing selected.
        lista.select(spisak.indexOf(trenutni));
        // Holds the pick because the listener can only change an effectively final local; it stays
        // empty on Cancel or close.
        List<T> izbor = new ArrayList<>();
        Dugmici.getCancelButton(shell).addListener(SWT.Selection, e -> shell.close());
        Listener ok = e -> {
            // OK or a double click with no row selected does nothing and leaves the dialog open.
            if (lista.getSelectionIndex() >= 0) {
                izbor.add(spisak.get(lista.getSelectionIndex()));
                shell.close();
            }
        };
        Dugmici.getOkButton(shell).addListener(SWT.Selection, ok);
        lista.addListener(SWT.DefaultSelection, ok);
        SWTContainerClass.setDimension(shell);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return izbor.isEmpty() ? null : izbor.get(0);
    }
}
