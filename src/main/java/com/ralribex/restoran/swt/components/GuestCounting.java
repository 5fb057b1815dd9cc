/*
 * Asks for a guest count in a modal window holding a whole-number field, an on-screen keypad aimed
 * at that field and a cancel button, then runs its own event loop until the window is disposed.
 * The field's Enter handler is the only place that stores a result. Cancel and closing the window
 * only close the shell, so the result stays null.
 */
package com.ralribex.restoran.swt.components;

import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.parts.InputException;
import com.ralribex.restoran.parts.IntInput2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the number of guests of a bill in its own modal window (field and keypad).
 */
public class GuestCounting {

    /**
     * Blocks until the window closes; returns the count (a whole number above 0) as text, or null
     * when cancelled.
     */
    public String vratiBrojGostiju() {
        final String naziv = LangUtil.getLocalString("TEXT_BROJ_GOSTIJU");
        // A one-element array lets the listener lambda write the result that the method reads
        // after the loop.
        final String[] rezultat = {null};
        final Shell shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(naziv);
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText(naziv + ":");
        final IntInput2 broj = new IntInput2(shell, naziv, false);
        broj.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        data.widthHint = 300;
        data.heightHint = 320;
        // The field's control is the keypad's target, so each key first focuses the field and then
        // types into it. The confirm key posts Enter, which arrives as the DefaultSelection
        // handled below.
        new NumericKeyboard(shell, SWT.NONE, false, true, LangUtil.getLocalString("TEXT_POTVRDI"), broj.getControl()).setLayoutData(data);
        Button otkazi = Dugmici.getCancelButton(shell);
        ((GridData) otkazi.getLayoutData()).horizontalSpan = 2;
        otkazi.addListener(SWT.Selection, e -> shell.close());
        // Enter in the field (also the keypad's confirm key) accepts a valid count.
        broj.getControl().addListener(SWT.DefaultSelection, e -> {
            try {
                Integer n = broj.getResult();
                // Zero and negative counts are raised as the same InputException as an unreadable
                // entry, so a single catch shows the error and keeps the window open for another
                // try.
                if (n <= 0) {
                    throw new InputException(naziv + ": " + LangUtil.getLocalString("PORUKA_NEISPRAVAN_BROJ"));
                }
                rezultat[0] = n.toString();
                shell.close();
            } catch (InputException ex) {
                SWTMessage.showMessageDialog(shell, ex.getMessage(), LangUtil.getLocalString("TEXT_GRESKA"), SWT.ICON_ERROR);
            }
        });
        SWTContainerClass.setDimension(shell);
        shell.open();
        // The caller stays blocked here while this loop dispatches events; it returns once the
        // shell has been disposed by one of the close calls.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
        return rezultat[0];
    }
}
