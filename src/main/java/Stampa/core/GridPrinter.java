/*
 * Prints an IGenericTable as paged output. printTable picks the rows, which are either every item
 * or the distinct selected rows in table order, and refuses an empty set. It then wraps the grid
 * from makeGrid in a PagePrint, with PrintHeader above it and footer below it on each page. The
 * job is either shown in a preview window or sent straight to printing. Fonts, line style, row
 * numbering, header visibility and footer text all come from the IPrintHandler passed to the
 * constructor.
 */
package Stampa.core;

import Stampa.data.IDataObject;
import Stampa.data.IGenericTable;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.izvestaji.stampa.ReportPrintBuilder.NPCPrintPreview;
import com.ralribex.restoran.stampa.InvoicePrintBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.nebula.paperclips.core.ImagePrint;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.nebula.paperclips.core.grid.DefaultGridLook;
import org.eclipse.nebula.paperclips.core.grid.GridColumn;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PageNumber;
import org.eclipse.nebula.paperclips.core.page.PageNumberPrint;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints a table as a paged grid: PrintHeader on top of every page, the handler's fonts, lines
 * and footer text with the page number below. The columns share the page width in proportion
 * to their widths on screen.
 */
public class GridPrinter {

    /**
     * Source of every layout and font decision; it is read afresh each time a grid or footer is
     * built.
     */
    private IPrintHandler _handler;

    public GridPrinter(IPrintHandler handler) {
        this._handler = handler;
    }

    /**
     * Prints all rows, or only the selected ones when selectionOnly. With preview the pages are
     * shown first and printed from there; otherwise they go to the default printer.
     */
    public PrintResultCode printTable(IGenericTable table, boolean selectionOnly, boolean preview, String title, Shell parent, RestoranServer server) {
        List<IDataObject> rows = table.getAllItems();
        if (selectionOnly) {
            // Selection comes one Point per cell (x column, y row), so a row appears once per
            // selected cell. The sorted set collapses these to distinct rows in table order, e.g.
            // cells (0,5),(1,5),(0,2) give rows 2, 5.
            TreeSet<Integer> selected = new TreeSet<Integer>();
            for (Point p : table.getCellSelection()) {
                selected.add(p.y);
            }
            rows = new ArrayList<IDataObject>();
            for (int y : selected) {
                rows.add(table.getItem(y));
            }
        }
        // Checked before any print job exists, so nothing opens or prints when no rows qualify.
        if (rows.isEmpty()) {
            return PrintResultCode.ERROR_NO_DATA_TO_PRINT;
        }
        try {
            PrintJob job = new PrintJob(_handler.getPrintJobName(),
                    new PagePrint(new PrintHeader(_handler, title, server), makeGrid(table, rows), this::footer));
            if (preview) {
                NPCPrintPreview pp = new NPCPrintPreview(parent);
                pp.setPrintJob(job);
                pp.create();
                pp.getShell().setImage(_handler.getPrintPreviewShellIcon());
                pp.open();
            } else {
                InvoicePrintBuilder.print(parent.getDisplay(), job, 1);
            }
            return PrintResultCode.SUCCESS;
        } catch (SWTException | SWTError ex) {
            Logger.getLogger(GridPrinter.class.getName()).log(Level.SEVERE, null, ex);
            return PrintResultCode.ERROR_PRINTING;
        }
    }

    private GridPrint makeGrid(IGenericTable table, List<IDataObject> rows) {
        List<Integer> kolone = table.getVisibleColumnOrder();
        boolean rb = _handler.isPrintRowHeaders();
        List<GridColumn> gc = new ArrayList<GridColumn>();
        // The optional row-number column takes its natural width (weight 0), leaving all spare
        // width to the data columns.
        if (rb) {
            gc.add(new GridColumn(SWT.RIGHT, SWT.DEFAULT, 0));
        }
        for (int c : kolone) {
            // Size 0 with the on-screen width as weight shares the page in screen proportions:
            // widths 100 and 300 get a quarter and three quarters.
            gc.add(new GridColumn(align(table.getColumnAlignment(c)), 0, table.getBodyColumnWidth(c)));
        }
        GridPrint grid = new GridPrint(gc.toArray(new GridColumn[0]));
        DefaultGridLook look = new DefaultGridLook();
        if (_handler.isPrintVerticalLines() || _handler.isPrintHorizontalLines()) {
            // The flag passed is true exactly when vertical lines are off; with neither kind of
            // line, cells keep the default look.
            look.setCellBorder(new CustomLineBorder(!_handler.isPrintVerticalLines()));
        }
        grid.setLook(look);
        FontData cf = _handler.getCellFontData();
        if (_handler.isPrintColumnHeaders()) {
            if (rb) {
                // An empty header cell over the number column keeps the titles above their own
                // columns.
                grid.addHeader(new TextPrint(""));
            }
            for (int c : kolone) {
                grid.addHeader(SWT.CENTER, new TextPrint(table.getColumnTitle(c), _handler.getHeaderFontData()));
            }
        }
        int i = 0;
        for (IDataObject row : rows) {
            if (rb) {
                // Pre-increment numbers the printed rows from 1, counting only the rows being
                // printed, not table positions.
                grid.add(new TextPrint(++i + "", cf));
            }
            for (int c : kolone) {
                grid.add(cell(row, c, cf));
            }
        }
        return grid;
    }

    /**
     * Cells without an image stay plain text. With one, a nested two-column grid puts the image at
     * its natural width and lets the text take the rest.
     */
    private static Print cell(IDataObject row, int c, FontData fd) {
        TextPrint text = new TextPrint(row.getColumnText(c), fd);
        Image img = row.getColumnImage(c);
        if (img == null) {
            return text;
        }
        GridPrint gp = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, SWT.DEFAULT, 0), new GridColumn(SWT.LEFT, SWT.DEFAULT, 1)});
        gp.add(new ImagePrint(img.getImageData()));
        gp.add(text);
        return gp;
    }

    private Print footer(PageNumber pageNumber) {
        FontData fd = _handler.getCellFontData();
        GridPrint gp = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, SWT.DEFAULT, 1), new GridColumn(SWT.RIGHT, SWT.DEFAULT, 0)});
        gp.add(new TextPrint(_handler.getFooterText(), fd));
        PageNumberPrint pnp = new PageNumberPrint(pageNumber, fd, SWT.RIGHT);
        // The page number is shifted by one, so the first of three pages reads "Strana 1/3".
        pnp.setPageNumberFormat(pn -> "Strana " + (pn.getPageNumber() + 1) + "/" + pn.getPageCount());
        gp.add(pnp);
        return gp;
    }

    /** IGenericTable alignment to the SWT one; anything else is centred. */
    static int align(int alignment) {
        // Any value other than left or right, centre included, falls to SWT.CENTER.
        switch (alignment) {
            case IGenericTable.ALIGN_LEFT: return SWT.LEFT;
            case IGenericTable.ALIGN_RIGHT: return SWT.RIGHT;
            default: return SWT.CENTER;
        }
    }
}
