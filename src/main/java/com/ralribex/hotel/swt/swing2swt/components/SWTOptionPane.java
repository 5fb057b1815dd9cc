package com.ralribex.hotel.swt.swing2swt.components;

import com.ralribex.restoran.swt.components.SWTMessage;
import org.eclipse.swt.SWT;

/**
 * JOptionPane-like message box over an SWTComponent.
 */
public class SWTOptionPane {

    /**
     * Shows the message and blocks until it is closed. messageType as JOptionPane: 0 error,
     * 1 information, 2 warning, 3 question, otherwise no icon.
     */
    public static void showMessageDialog(SWTComponent parent, String message, String title, int messageType) {
        int[] icons = {SWT.ICON_ERROR, SWT.ICON_INFORMATION, SWT.ICON_WARNING, SWT.ICON_QUESTION};
        int icon = messageType >= 0 && messageType < icons.length ? icons[messageType] : SWT.NONE;
        SWTMessage.showMessageDialog(parent.getControl().getShell(), message, title, icon);
    }
}
