/*
 * Previews a PaperClips print job in a JFace Window. setPrintJob must be called before open,
 * because createContents reads the job. createContents creates a Printer from the default printer
 * data and lays the job out into pages for it. The page pieces and the printer live as long as the
 * shell, and the dispose listener frees them. The toolbar buttons move strana through prikazi,
 * which redraws the canvas and updates the title.
 */
package com.ralribex.restoran.izvestaji.stampa;

import com.ralribex.restoran.stampa.InvoicePrintBuilder;

import org.eclipse.jface.window.Window;
import org.eclipse.nebula.paperclips.core.PaperClips;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.nebula.paperclips.core.PrintPiece;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Print previews of the reports.
 */
public class ReportPrintBuilder {

    /**
     * Shows the pages of a print job, laid out for the default printer, one at a time; "Štampaj"
     * prints the job there.
     */
    public static class NPCPrintPreview extends Window {

        private PrintJob job;
        private Printer printer;
        private PrintPiece[] pages;
        /**
         * This is the zero-based index of the shown page, kept within the pages by prikazi.
         */
        private int strana;

        public NPCPrintPreview(Shell parentShell) {
            super(parentShell);
            setShellStyle(SWT.SHELL_TRIM);
        }

        public void setPrintJob(PrintJob job) {
            this.job = job;
        }

        @Override
        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            // This releases the page pieces and the printer that createContents created, once the
            // shell goes away.
            shell.addDisposeListener(e -> {
                for (PrintPiece p : pages) {
                    p.dispose();
                }
                printer.dispose();
            });
        }

        @Override
        protected Point getInitialSize() {
            // The initial size is the whole work area of the primary monitor.
            Rectangle r = getShell().getDisplay().getPrimaryMonitor().getClientArea();
            return new Point(r.width, r.height);
        }

        @Override
        protected Control createContents(Composite parent) {
            // The pages are laid out against this printer, so the preview follows its page size
            // and resolution.
            printer = new Printer(PaperClips.getDefaultPrinterData());
            pages = PaperClips.getPages(job, printer);
            Composite c = new Composite(parent, SWT.NONE);
            c.setLayout(new GridLayout());
            c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            ToolBar tb = new ToolBar(c, SWT.FLAT);
            ToolItem prev = new ToolItem(tb, SWT.PUSH);
            prev.setText("<");
            ToolItem next = new ToolItem(tb, SWT.PUSH);
            next.setText(">");
            ToolItem print = new ToolItem(tb, SWT.PUSH);
            print.setText("Štampaj");
            Canvas canvas = new Canvas(c, SWT.DOUBLE_BUFFERED);
            canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            canvas.setBackground(c.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
            canvas.addPaintListener(e -> {
                if (pages.length == 0) {
                    return;
                }
                Point size = pages[strana].getSize();
                Rectangle area = canvas.getClientArea();
                // The scale fits the page into the canvas with a 10 px margin on each side. For
                // example, an 820x620 area and a 1600x2400 page give min(0.5, 0.25) = 0.25. The
                // page is then drawn 400x600, shifted (820 - 400) / 2 = 210 px right and 10 px
                // down.
                float scale = Math.min((area.width - 20f) / size.x, (area.height - 20f) / size.y);
                Transform t = new Transform(e.display);
                t.translate((area.width - size.x * scale) / 2, 10);
                t.scale(scale, scale);
                e.gc.setTransform(t);
                e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
                e.gc.fillRectangle(0, 0, size.x, size.y);
                pages[strana].paint(e.gc, 0, 0);
                // The transform is reset before it is disposed, so the GC is not left holding a
                // disposed transform.
                e.gc.setTransform(null);
                t.dispose();
            });
            prev.addListener(SWT.Selection, e -> prikazi(canvas, strana - 1));
            next.addListener(SWT.Selection, e -> prikazi(canvas, strana + 1));
            // This prints the job itself through InvoicePrintBuilder, not the laid-out preview
            // pages.
            print.addListener(SWT.Selection, e -> InvoicePrintBuilder.print(getShell().getDisplay(), job, 1));
            // This first call also sets the window title, which otherwise stays empty until a
            // toolbar click.
            prikazi(canvas, 0);
            return c;
        }

        private void prikazi(Canvas canvas, int s) {
            // The index is clamped to 0..pages-1, so "<" on the first page stays at 0. With no
            // pages, the index becomes 0 and the title reads "1/0", while the paint listener draws
            // nothing.
            strana = Math.max(0, Math.min(pages.length - 1, s));
            canvas.redraw();
            getShell().setText(job.getName() + " " + (strana + 1) + "/" + pages.length);
        }
    }
}
