/*
 * Supplies the settings a print job reads through getters: job name, preview window icon, header
 * and cell fonts, flags for column and row headers and for vertical and horizontal lines, two
 * logos, images by key and footer text.
 */
package Stampa.core;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

public interface IPrintHandler {
    Image getImage(String key);

    String getPrintJobName();

    Image getPrintPreviewShellIcon();

    FontData getHeaderFontData();

    FontData getCellFontData();

    boolean isPrintColumnHeaders();

    boolean isPrintRowHeaders();

    boolean isPrintVerticalLines();

    boolean isPrintHorizontalLines();

    Image getDefaultPrintLogo();

    Image getActivePrintLogo();

    String getFooterText();
}
