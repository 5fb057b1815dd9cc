/*
 * Builds the dialogs' OK and Cancel push buttons, each centred in a grid cell with a 100-pixel
 * width hint. OK also becomes the shell's default button.
 */
package com.ralribex.restoran;

import com.ralribex.restoran.lang.LangUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The standard OK and Cancel buttons of the dialogs; the caller adds the selection listener.
 */
public class Dugmici {

    public static Button getOkButton(Composite parent) {
        Button b = button(parent, "OK");
        // As the default button, OK is pressed by Enter anywhere in the shell.
        parent.getShell().setDefaultButton(b);
        return b;
    }

    public static Button getCancelButton(Composite parent) {
        // Only Cancel is localised; OK stays literal.
        return button(parent, LangUtil.getLocalString("TEXT_OTKAZI"));
    }

    private static Button button(Composite parent, String text) {
        Button b = new Button(parent, SWT.PUSH);
        b.setText(text);
        // The width hint keeps both buttons the same width whatever their text.
        GridData data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        data.widthHint = 100;
        b.setLayoutData(data);
        return b;
    }
}
