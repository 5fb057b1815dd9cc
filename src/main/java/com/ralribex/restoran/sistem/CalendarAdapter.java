/*
 * Opens a modal calendar dialog on mouse-up over a DateInput2 and writes the chosen day back
 * through setDate. The calendar starts at the field's date, or at today when the field is empty or
 * unreadable. OK and a double click on a day share one handler; Cancel only closes the dialog.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.parts.DateInput2;
import com.ralribex.restoran.parts.InputException;
import java.util.Calendar;
import java.util.Date;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

/**
 * A click on a date field opens a calendar over the shell; OK (or a double click on a day) puts
 * the chosen date into the field, Cancel leaves it.
 */
public class CalendarAdapter extends MouseAdapter {

    private final DateInput2 input;
    private final Shell shell;

    public CalendarAdapter(DateInput2 input, Shell shell) {
        this.input = input;
        this.shell = shell;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Application modal with the given shell as parent, so the rest of the application takes
        // no input until the dialog closes.
        final Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(LangUtil.getLocalString("TEXT_UNOS_DATUMA"));
        dialog.setLayout(new GridLayout(2, true));
        final DateTime kalendar = new DateTime(dialog, SWT.CALENDAR);
        kalendar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Starts at today and moves to the field's date only when the field holds a valid date.
        Calendar c = Calendar.getInstance();
        try {
            Date d = input.getResult();
            if (d != null) {
                c.setTime(d);
            }
        } catch (InputException ex) {
            // An unreadable field starts the calendar at today.
        }
        // Calendar and DateTime both count months from 0, so the month passes through unchanged;
        // for example, March is 2 in both.
        kalendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        Button cancel = Dugmici.getCancelButton(dialog);
        cancel.addListener(SWT.Selection, ev -> dialog.close());
        Button ok = Dugmici.getOkButton(dialog);
        ok.addListener(SWT.Selection, ev -> {
            Calendar izabran = Calendar.getInstance();
            // clear() drops the current time of day, so the date set is midnight of the chosen
            // day, matching what a dd.MM.yyyy field parses back.
            izabran.clear();
            izabran.set(kalendar.getYear(), kalendar.getMonth(), kalendar.getDay());
            input.setDate(izabran.getTime());
            dialog.close();
        });
        // Default selection, a double click on a day, fires the OK button's listener, so both
        // paths set the date the same way.
        kalendar.addListener(SWT.DefaultSelection, ev -> ok.notifyListeners(SWT.Selection, null));
        SWTContainerClass.setDimension(dialog);
        dialog.open();
    }
}
