package Stampa.data;

import org.eclipse.swt.graphics.Image;

/**
 * One table row, giving each column's text and image by column index.
 */
public interface IDataObject {
    String getColumnText(int colIndex);
    Image getColumnImage(int colIndex);
}
