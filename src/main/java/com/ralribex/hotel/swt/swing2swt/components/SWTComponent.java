package com.ralribex.hotel.swt.swing2swt.components;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Swing-like wrapper of an SWT control, e.g. as the parent of an SWTOptionPane.
 */
public class SWTComponent {

    private final Control control;

    public SWTComponent(Control control) {
        this.control = control;
    }

    public static SWTComponent getSWTComponent(Shell shell) {
        return new SWTComponent(shell);
    }

    public Control getControl() {
        return control;
    }
}
