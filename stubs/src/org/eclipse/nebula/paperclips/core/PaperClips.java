/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core;

import java.util.ArrayList;
import java.util.List;

import net.sf.paperclips.PageEnumeration;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

public class PaperClips {
    private PaperClips() {
    }

    public static PrinterData getDefaultPrinterData() {
        return net.sf.paperclips.PaperClips.getDefaultPrinterData();
    }

    public static void print(PrintJob job, PrinterData printerData) {
        net.sf.paperclips.PaperClips.print(job, printerData);
    }

    /**
     * Lays the job out in pages. 1.0.4 ends its layout job with endJob on GTK, which sends a blank
     * page to the printer; here the layout job is cancelled instead.
     */
    public static PrintPiece[] getPages(PrintJob job, Printer printer) {
        List<PrintPiece> ret = new ArrayList<PrintPiece>();
        printer.startJob(job.getName());
        GC gc = new GC(printer);
        try {
            PageEnumeration pages = net.sf.paperclips.PaperClips.getPageEnumeration(job, printer, gc);
            while (pages.hasNext()) {
                net.sf.paperclips.PrintPiece p = pages.nextPage();
                if (p == null) {
                    break;
                }
                ret.add(new PrintPiece() {
                    public Point getSize() { return p.getSize(); }
                    public void paint(GC g, int x, int y) { p.paint(g, x, y); }
                    public void dispose() { p.dispose(); }
                });
            }
        } finally {
            gc.dispose();
            printer.cancelJob();
        }
        return ret.toArray(new PrintPiece[0]);
    }
}
