package com.ralribex.restoran;

import com.ralribex.hotel.swt.swing2swt.components.SWTContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Shells as Swing-like containers.
 */
public class SWTContainerClass {

    public static SWTContainer makeContainer(Shell shell, String title) {
        shell.setText(title);
        return new SWTContainer(shell);
    }

    /**
     * Sizes the shell to its contents (at most the primary monitor's work area) and centres it
     * there; it does not open it.
     */
    public static void setDimension(Shell shell) {
        Rectangle area = shell.getDisplay().getPrimaryMonitor().getClientArea();
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        size.x = Math.min(size.x, area.width);
        size.y = Math.min(size.y, area.height);
        shell.setBounds(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2, size.x, size.y);
    }
}
