/*
 * JUnit tests on the shared SWT default display. They print a Tree through GridPrinter, check how
 * TableWrapper and TreeWrapper map columns, rows, selection and alignment, and check the lines
 * CustomLineBorder draws. Each test gets a new shell on that display, and the display is disposed
 * once after all tests.
 */
package Stampa.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Stampa.data.IDataObject;
import Stampa.data.IGenericTable;
import Stampa.test.PrintHandler;
import Stampa.test.TableWrapper;
import Stampa.test.TreeWrapper;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.stampa.PdfQueue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.paperclips.core.border.BorderPainter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class GridPrinterTest {

    /**
     * Static so all tests share one display, which the AfterAll method disposes at the end.
     */
    private static final Display display = Display.getDefault();
    /**
     * An instance field, so each test instance makes its own shell on the shared display.
     */
    private final Shell shell = new Shell(display);

    @AfterAll
    static void dispose() {
        display.dispose();
    }

    @Test
    void treePrintsWithCompanyHeader() throws Exception {
        // the README example: an SWT Tree through TreeWrapper and GridPrinter
        Tree tree = new Tree(shell, SWT.BORDER);
        for (String n : new String[]{"Artikal", "Količina"}) {
            new TreeColumn(tree, SWT.LEFT).setText(n);
        }
        TreeItem pice = new TreeItem(tree, SWT.NONE);
        pice.setText(new String[]{"Piće", "5"});
        new TreeItem(pice, SWT.NONE).setText(new String[]{"Espresso", "3"});
        GridPrinter printer = new GridPrinter(new PrintHandler());
        RestoranServer server = new RestoranServer();

        // No item of the tree is selected. The same tree gives ERROR_NO_DATA_TO_PRINT with the
        // first flag true and SUCCESS with it false.
        assertEquals(PrintResultCode.ERROR_NO_DATA_TO_PRINT, printer.printTable(new TreeWrapper(tree), true, false, "Promet", shell, server));
        // Taken just before the successful print and passed to PdfQueue.pdfs, whose first result
        // must have exactly one page.
        long since = System.currentTimeMillis();
        assertEquals(PrintResultCode.SUCCESS, printer.printTable(new TreeWrapper(tree), false, false, "Promet", shell, server));
        assertEquals(1, PdfQueue.pages(PdfQueue.pdfs("Restoran", since, 1).get(0)));
    }

    @Test
    void wrappersMapColumnsRowsAndAlignment() {
        Table table = new Table(shell, SWT.MULTI);
        int[] align = {SWT.LEFT, SWT.RIGHT, SWT.CENTER};
        for (int i = 0; i < 3; i++) {
            TableColumn tc = new TableColumn(table, align[i]);
            tc.setText("K" + i);
            // Column 1 has width 0, so it stays in getColumnOrder but is dropped from
            // getVisibleColumnOrder.
            tc.setWidth(i == 1 ? 0 : 50);
        }
        for (int r = 0; r < 3; r++) {
            new TableItem(table, SWT.NONE).setText(new String[]{"a" + r, "b" + r, "c" + r});
        }
        table.setColumnOrder(new int[]{2, 0, 1});
        table.setSelection(new int[]{0, 2});
        TableWrapper tw = new TableWrapper(table);

        assertEquals(List.of(2, 0, 1), tw.getColumnOrder());
        assertEquals(List.of(2, 0), tw.getVisibleColumnOrder()); // width 0 is hidden
        // Selecting rows 0 and 2 gives one point per visible column in display order, x the column
        // and y the row: (2,0), (0,0), (2,2), (0,2).
        assertEquals(List.of(new Point(2, 0), new Point(0, 0), new Point(2, 2), new Point(0, 2)), List.of(tw.getCellSelection()));
        assertEquals("c2", tw.getItem(2).getColumnText(2));
        assertEquals(List.of("a0", "a1", "a2"), texts(tw.getAllItems()));
        for (int i = 0; i < 3; i++) {
            // GridPrinter.align turns each wrapper alignment back into the SWT constant the column
            // was made with.
            assertEquals(align[i], GridPrinter.align(tw.getColumnAlignment(i)));
        }
        assertEquals(List.of(IGenericTable.ALIGN_LEFT, IGenericTable.ALIGN_RIGHT, IGenericTable.ALIGN_CENTER),
                List.of(tw.getColumnAlignment(0), tw.getColumnAlignment(1), tw.getColumnAlignment(2)));

        Tree tree = new Tree(shell, SWT.MULTI);
        new TreeColumn(tree, SWT.LEFT);
        new TreeColumn(tree, SWT.RIGHT);
        TreeItem a = new TreeItem(tree, SWT.NONE);
        a.setText("A");
        new TreeItem(a, SWT.NONE).setText("A1");
        new TreeItem(a, SWT.NONE).setText("A2");
        new TreeItem(tree, SWT.NONE).setText("B");
        TreeWrapper trw = new TreeWrapper(tree);
        assertEquals(List.of("A", "A1", "A2", "B"), texts(trw.getAllItems())); // depth first
        tree.setSelection(new TreeItem[]{a.getItem(1), tree.getItem(1)}); // rows of A2 and B
        // Rows are numbered depth first, so A2 is row 2 and B is row 3. With two visible columns
        // each row gives two points: 2, 2, 3, 3.
        assertEquals(List.of(2, 2, 3, 3), List.of(trw.getCellSelection()).stream().map(p -> p.y).collect(Collectors.toList()));
        // Index 1 in the depth-first numbering is the child A1, not the top-level B.
        assertEquals("A1", trw.getItem(1).getColumnText(0));
        assertEquals(SWT.RIGHT, GridPrinter.align(trw.getColumnAlignment(1)));
    }

    @Test
    void horizontalBorderDrawsNoVerticalLines() {
        for (boolean horizontal : new boolean[]{false, true}) {
            Image img = new Image(display, 40, 20);
            GC gc = new GC(img);
            BorderPainter p = new CustomLineBorder(horizontal).createPainter(display, gc);
            p.paint(gc, 0, 0, 40, 20, false, false);
            gc.dispose();
            // Masking to 0xFFFFFF keeps only the RGB part. The top edge must be black in both
            // modes.
            assertEquals(0, img.getImageData().getPixel(20, 0) & 0xFFFFFF); // top line
            // The left edge stays non-black only for the horizontal border, so that mode draws no
            // vertical line, while the other mode draws one.
            assertEquals(horizontal, (img.getImageData().getPixel(0, 10) & 0xFFFFFF) != 0); // left line
            img.dispose();
        }
    }

    /**
     * The column 0 text of each row, in the wrapper's order.
     */
    private static List<String> texts(List<IDataObject> rows) {
        return rows.stream().map(r -> r.getColumnText(0)).collect(Collectors.toList());
    }
}
