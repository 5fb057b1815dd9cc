package com.ralribex.hotel.swt.swing2swt.components;

import org.eclipse.swt.widgets.Composite;

/**
 * Swing-like container around an SWT composite or shell; parts are created in getControl().
 */
public class SWTContainer extends SWTComponent {

    public SWTContainer(Composite composite) {
        super(composite);
    }
}
