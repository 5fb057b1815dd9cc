/*
 * Adapts an SWT Table to IGenericTable for GridPrinter. Rows are wrapped TableItems, columns are
 * addressed by creation index, and the order comes from the table's current display order, leaving
 * out columns of width 0. Selection is reported per cell by crossing each selected row with every
 * visible column.
 */
package Stampa.test;

import Stampa.data.IDataObject;
import Stampa.data.IGenericTable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Presents an SWT Table as a generic table, one row per TableItem.
 */
public class TableWrapper implements IGenericTable {
    private Table _table;

    public TableWrapper(Table table) {
        this._table = table;
    }

    @Override
    public List<IDataObject> getAllItems() {
        List<IDataObject> ret = new ArrayList<IDataObject>();
        for (TableItem ti : _table.getItems()) {
            ret.add(data(ti));
        }
        return ret;
    }

    @Override
    public IDataObject getItem(int rowIndex) {
        return data(_table.getItem(rowIndex));
    }

    /**
     * The wrapper reads the live TableItem on each call, so text changed after wrapping shows in
     * the printout.
     */
    private static IDataObject data(TableItem ti) {
        return new IDataObject() {
            public String getColumnText(int colIndex) {
                return ti.getText(colIndex);
            }

            public Image getColumnImage(int colIndex) {
                return ti.getImage(colIndex);
            }
        };
    }

    @Override
    public Point[] getCellSelection() {
        List<Point> ret = new ArrayList<Point>();
        // Each selected row yields one Point per visible column (x column, y row); GridPrinter
        // reduces these back to rows.
        for (int row : _table.getSelectionIndices()) {
            for (int col : getVisibleColumnOrder()) {
                ret.add(new Point(col, row));
            }
        }
        return ret.toArray(new Point[0]);
    }

    @Override
    public int getCellSelectionCount() {
        // Counts selected rows, not cells.
        return _table.getSelectionCount();
    }

    @Override
    public int getColumnCount() {
        return _table.getColumnCount();
    }

    @Override
    public List<Integer> getColumnOrder() {
        List<Integer> ret = new ArrayList<Integer>();
        // getColumnOrder lists creation indices in the order the user sees them, after any
        // reordering.
        for (int i : _table.getColumnOrder()) {
            ret.add(i);
        }
        return ret;
    }

    @Override
    public List<Integer> getVisibleColumnOrder() {
        // A hidden column is one of width 0.
        List<Integer> ret = getColumnOrder();
        // The list is a fresh copy, so removing from it leaves the table unchanged.
        ret.removeIf(c -> _table.getColumn(c).getWidth() == 0);
        return ret;
    }

    @Override
    public int getBodyColumnWidth(int colIndex) {
        return _table.getColumn(colIndex).getWidth();
    }

    @Override
    public String getColumnTitle(int colIndex) {
        return _table.getColumn(colIndex).getText();
    }

    @Override
    public int getColumnAlignment(int colIndex) {
        // Alignments other than left or right are reported as centre.
        switch (_table.getColumn(colIndex).getAlignment()) {
            case SWT.LEFT: return ALIGN_LEFT;
            case SWT.RIGHT: return ALIGN_RIGHT;
            default: return ALIGN_CENTER;
        }
    }
}
