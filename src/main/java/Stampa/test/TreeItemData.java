/*
 * Gives one SWT TreeItem the IDataObject form, reading each column's text and image from the live
 * item on every call.
 */
package Stampa.test;

import Stampa.data.IDataObject;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

/**
 * One tree row as a printed row.
 */
public class TreeItemData implements IDataObject {
    private TreeItem _item;

    public TreeItemData(TreeItem item) {
        this._item = item;
    }

    @Override
    public String getColumnText(int colIndex) {
        return _item.getText(colIndex);
    }

    @Override
    public Image getColumnImage(int colIndex) {
        return _item.getImage(colIndex);
    }
}
