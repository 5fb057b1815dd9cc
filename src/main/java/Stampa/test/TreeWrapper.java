package Stampa.test;

import Stampa.data.IDataObject;
import Stampa.data.IGenericTable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Presents an SWT tree as a flat table for printing. getAllItems flattens the tree depth-first
 * into a cached list, with each item before its nested items. indexOfTreeItem computes an item's
 * position in that same order, and getCellSelection uses it to turn each selected item into one
 * point per column. getItem reads only the cache, so getAllItems must run first. Until then the
 * list is empty and any row index throws. Column data comes straight from the tree on every call.
 */
public class TreeWrapper implements IGenericTable {
    private Tree _tree;
    private List<IDataObject> _allData;

    public TreeWrapper(Tree tree) {
        this._tree = tree;
        this._allData = new ArrayList<IDataObject>();
    }

    @Override
    public List<IDataObject> getAllItems() {
        // The cache is filled only while it is empty, so items added to the tree afterwards are
        // not picked up. An empty tree is rescanned on each call.
        if (_allData.isEmpty()) {
            for (TreeItem ti : this._tree.getItems()) {
                addTreeItemAndSubItems(ti);
            }
        }
        return this._allData;
    }

    /**
     * Appends the item and then, recursively, all of its nested items. Calling it directly also
     * fills the cache, which stops getAllItems from rebuilding it.
     */
    public void addTreeItemAndSubItems(TreeItem ti) {
        this._allData.add(new TreeItemData(ti));
        for (TreeItem tti : ti.getItems()) {
            addTreeItemAndSubItems(tti);
        }
    }

    @Override
    public int getBodyColumnWidth(int colIndex) {
        return _tree.getColumn(colIndex).getWidth();
    }

    @Override
    public Point[] getCellSelection() {
        List<Point> ret = new ArrayList<Point>();
        TreeItem[] sel = this._tree.getSelection();
        // Each selected item gives one point for every column: x is the column and y is the row.
        // For example, 2 selected items in 3 columns give 6 points.
        for (int i = 0; i < sel.length; i++) {
            int row = this.indexOfTreeItem(sel[i]);
            for (int col = 0; col < this.getVisibleColumnOrder().size(); col++) {
                Point p = new Point(col, row);
                ret.add(p);
            }
        }
        Point[] toReturn = new Point[ret.size()];
        for (int i = 0; i < ret.size(); i++) {
            toReturn[i] = ret.get(i);
        }
        return toReturn;
    }
    
    /**
     * The item's row in the depth-first list of getAllItems: at each level its parent's row plus
     * the rows of the siblings before it, each with all its nested items.
     */
    public int indexOfTreeItem(TreeItem ti) {
        // Example: root items A (children A1, A2) and B give A=0, A1=1, A2=2, B=3. For A2: 1 +
        // rowsOf(A's items, 1) = 2, and root adds rowsOf(root, 0) = 0. For B: rowsOf(root, 1) = 1
        // + 2 = 3.
        int tInd = 0;
        TreeItem parent = ti.getParentItem();
        TreeItem child = ti;
        while (parent != null) {
            tInd += 1 + rowsOf(parent.getItems(), parent.indexOf(child));
            child = parent;
            parent = parent.getParentItem();
        }
        tInd += rowsOf(this._tree.getItems(), this._tree.indexOf(child));
        return tInd;
    }

    /** Rows of the first count items, each with all its nested items. */
    private int rowsOf(TreeItem[] items, int count) {
        // Each of the first count items is one row, plus the rows of everything nested under it.
        int rows = count;
        for (int i = 0; i < count; i++) {
            rows += rowsOf(items[i].getItems(), items[i].getItemCount());
        }
        return rows;
    }

    @Override
    public int getCellSelectionCount() {
        // Counts selected tree items, not cells, so it is smaller than getCellSelection's length
        // whenever there is more than one column.
        return this._tree.getSelectionCount();
    }

    @Override
    public int getColumnCount() {
        return this._tree.getColumnCount();
    }

    @Override
    public List<Integer> getColumnOrder() {
        List<Integer> ret = new ArrayList<Integer>();
        for (int i : _tree.getColumnOrder()) {
            ret.add(i);
        }
        return ret;
    }

    @Override
    public String getColumnTitle(int colIndex) {
        return _tree.getColumn(colIndex).getText();
    }

    @Override
    public IDataObject getItem(int row) {
        return this._allData.get(row);
    }

    @Override
    public List<Integer> getVisibleColumnOrder() {
        // Every column counts as visible, in the tree's display order.
        return getColumnOrder();
    }

    @Override
    public int getColumnAlignment(int colIndex) {
        int ret = ALIGN_CENTER;
        TreeColumn col = _tree.getColumn(colIndex);
        if (col != null) {
            // Left and right map to their constants; any other alignment becomes centre.
            switch (col.getAlignment()) {
                case SWT.LEFT: ret = ALIGN_LEFT; break;
                case SWT.RIGHT: ret = ALIGN_RIGHT; break;
                case SWT.CENTER: ret = ALIGN_CENTER; break;
                default: ret = ALIGN_CENTER;
            }
        }
        return ret;
    }

}
