/*
 * Fixed print settings for the report tables. Printouts have an Arial 8 body with bold column
 * titles and no row numbers, lines in both directions, and "Restoran" as both job name and footer
 * text. Images, the preview icon and both logos included, come from the shared ImageCache.
 */
package Stampa.test;

import Stampa.core.IPrintHandler;
import Stampa.core.ImageCache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

/**
 * Default print settings of the report tables: column titles, boxed cells, the program's name
 * in the footer.
 */
public class PrintHandler implements IPrintHandler {

    @Override
    public Image getImage(String key) {
        return ImageCache.getImage(key);
    }

    @Override
    public String getPrintJobName() {
        return "Restoran";
    }

    @Override
    public Image getPrintPreviewShellIcon() {
        return getImage("print.gif");
    }

    @Override
    public FontData getHeaderFontData() {
        // A new FontData on each call, so callers can change it freely.
        return new FontData("Arial", 8, SWT.BOLD);
    }

    @Override
    public FontData getCellFontData() {
        return new FontData("Arial", 8, SWT.NORMAL);
    }

    @Override
    public boolean isPrintColumnHeaders() {
        return true;
    }

    @Override
    public boolean isPrintRowHeaders() {
        // False, so GridPrinter adds no number column and no empty header cell.
        return false;
    }

    @Override
    public boolean isPrintVerticalLines() {
        return true;
    }

    @Override
    public boolean isPrintHorizontalLines() {
        // Together with vertical lines this gives fully boxed cells.
        return true;
    }

    @Override
    public Image getDefaultPrintLogo() {
        return getImage("print.gif");
    }

    @Override
    public Image getActivePrintLogo() {
        // There is no separate active logo; it is the default one.
        return getDefaultPrintLogo();
    }

    @Override
    public String getFooterText() {
        return "Restoran";
    }
}
