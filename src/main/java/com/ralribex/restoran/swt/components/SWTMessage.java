package com.ralribex.restoran.swt.components;

import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.parts.InputException;
import com.ralribex.restoran.parts.IntInput2;
import java.util.function.IntPredicate;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal message dialogs. Each blocks in its own event loop until a button is pressed or the
 * window is closed, and returns the button's SWT code (SWT.OK, SWT.CANCEL, SWT.YES, SWT.NO);
 * closing the window counts as the last button. With a null parent the dialog opens on
 * Display.getDefault().
 */
public class SWTMessage {

    public static int showMessageDialog(Shell parent, String message) {
        return showLocalizedMessageDialog(parent, message);
    }

    /** style: the icon, e.g. SWT.ICON_INFORMATION (SWT.NONE for none). */
    public static int showMessageDialog(Shell parent, String message, String title, int style) {
        return open(dialog(parent, title, style, message), c -> true, SWT.OK);
    }

    public static int showLocalizedMessageDialog(Shell parent, String message) {
        return showMessageDialog(parent, message, LangUtil.getLocalString("TEXT_BARMASTER"), SWT.ICON_INFORMATION);
    }

    /** OK / Cancel. */
    public static int showLocalizedWarningDialog(Shell parent, String message) {
        return open(dialog(parent, LangUtil.getLocalString("TEXT_UPOZORENJE"), SWT.ICON_WARNING, message), c -> true, SWT.OK, SWT.CANCEL);
    }

    /** Yes / No. */
    public static int showLocalizedInfoDialog(Shell parent, String message) {
        return open(dialog(parent, LangUtil.getLocalString("TEXT_BARMASTER"), SWT.ICON_INFORMATION, message), c -> true, SWT.YES, SWT.NO);
    }

    /**
     * Asks for a whole number under the message; OK with an invalid number shows the error and
     * keeps asking. Returns null on Cancel.
     */
    public static Integer showIntInputDialog(Shell parent, String label, String message) {
        final String title = LangUtil.getLocalString("TEXT_BARMASTER");
        final Shell dialog = dialog(parent, title, SWT.NONE, message);
        new Label(dialog, SWT.NONE).setText(label);
        final IntInput2 input = new IntInput2(dialog, label.replaceAll(":\\s*$", ""), false);
        input.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Integer[] value = {null};
        int code = open(dialog, c -> {
            if (c == SWT.OK) {
                try {
                    value[0] = input.getResult();
                } catch (InputException ex) {
                    showMessageDialog(dialog, ex.getMessage(), title, SWT.ICON_ERROR);
                    return false;
                }
            }
            return true;
        }, SWT.OK, SWT.CANCEL);
        return code == SWT.OK ? value[0] : null;
    }

    private static Shell dialog(Shell parent, String title, int icon, String message) {
        int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        Shell dialog = parent == null ? new Shell(Display.getDefault(), style) : new Shell(parent, style);
        dialog.setText(title == null ? "" : title);
        dialog.setLayout(new GridLayout(2, false));
        Label slika = new Label(dialog, SWT.NONE);
        if (icon != SWT.NONE) {
            slika.setImage(dialog.getDisplay().getSystemImage(icon));
        }
        Label poruka = new Label(dialog, SWT.WRAP);
        poruka.setText(message == null ? "" : message);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = Math.min(poruka.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 400);
        poruka.setLayoutData(data);
        return dialog;
    }

    /** Adds the buttons, then runs the loop; a button closes the dialog when kraj accepts it. */
    private static int open(final Shell dialog, final IntPredicate kraj, int... kodovi) {
        final int[] rezultat = {kodovi[kodovi.length - 1]};
        Composite red = new Composite(dialog, SWT.NONE);
        red.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
        red.setLayout(new GridLayout(kodovi.length, true));
        for (final int kod : kodovi) {
            Button b = new Button(red, SWT.PUSH);
            b.setText(kod == SWT.OK ? "OK" : LangUtil.getLocalString(kod == SWT.YES ? "TEXT_DA" : kod == SWT.NO ? "TEXT_NE" : "TEXT_OTKAZI"));
            GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.widthHint = 100;
            b.setLayoutData(data);
            b.addListener(SWT.Selection, e -> {
                if (kraj.test(kod)) {
                    rezultat[0] = kod;
                    dialog.close();
                }
            });
            if (dialog.getDefaultButton() == null) {
                dialog.setDefaultButton(b);
            }
        }
        Display display = dialog.getDisplay();
        SWTContainerClass.setDimension(dialog);
        dialog.open();
        while (!dialog.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return rezultat[0];
    }
}
