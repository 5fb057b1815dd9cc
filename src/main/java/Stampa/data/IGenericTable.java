package Stampa.data;

import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Read-only view of a table for printing: column order, titles, widths, alignment, selected cells
 * as (column, row) points, and rows as data objects.
 */
public interface IGenericTable {
    /**
     * The alignment values are separate bits, so the three can be told apart or combined in one
     * int.
     */
    int ALIGN_LEFT =   0x1;
    int ALIGN_RIGHT =  0x2;
    int ALIGN_CENTER = 0x4;

    List<Integer> getVisibleColumnOrder();
    Point[] getCellSelection();
    int getCellSelectionCount();
    int getColumnCount();
    List<Integer> getColumnOrder();
    int getBodyColumnWidth(int colIndex);
    String getColumnTitle(int colIndex);
    int getColumnAlignment(int colIndex);
    IDataObject getItem(int rowIndex);
    List<IDataObject> getAllItems();
}
