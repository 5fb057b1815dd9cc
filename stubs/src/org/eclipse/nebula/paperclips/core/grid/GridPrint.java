/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.grid;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

import org.eclipse.nebula.paperclips.core.PrintIterator;
import org.eclipse.swt.graphics.Point;

import net.sf.paperclips.GridLook;
import net.sf.paperclips.PrintPiece;

/** Wraps net.sf.paperclips.GridPrint, which is final in 1.0.4. */
public final class GridPrint implements Print {
    private final net.sf.paperclips.GridPrint grid;

    public GridPrint(GridColumn[] columns) {
        grid = new net.sf.paperclips.GridPrint(columns);
    }

    public GridPrint(String columns, GridLook look) {
        grid = new net.sf.paperclips.GridPrint(columns, look);
    }

    public void setLook(GridLook look) { grid.setLook(look); }

    public void add(Print p) { grid.add(p); }

    public void add(int hAlign, Print p) { grid.add(hAlign, p); }

    public void add(Print p, int colspan) { grid.add(p, colspan); }

    public void add(int hAlign, Print p, int colspan) { grid.add(hAlign, p, colspan); }

    public void add(int hAlign, int vAlign, Print p, int colspan) { grid.add(hAlign, vAlign, p, colspan); }

    public void addHeader(Print p) { grid.addHeader(p); }

    public void addHeader(int hAlign, Print p) { grid.addHeader(hAlign, p); }

    public void addHeader(Print p, int colspan) { grid.addHeader(p, colspan); }

    public void addHeader(int hAlign, Print p, int colspan) { grid.addHeader(hAlign, p, colspan); }

    public void addFooter(Print p) { grid.addFooter(p); }

    public void addFooter(Print p, int colspan) { grid.addFooter(p, colspan); }

    @Override
    public PrintIterator iterator(Device device, GC gc) {
        return wrap(grid.iterator(device, gc));
    }

    private static PrintIterator wrap(net.sf.paperclips.PrintIterator it) {
        return new PrintIterator() {
            public boolean hasNext() { return it.hasNext(); }
            // Returns the 1.0.4 piece unwrapped, so unlike PaperClips 2.x the result is not an
            // org.eclipse.nebula.paperclips.core.PrintPiece.
            public PrintPiece next(int width, int height) { return it.next(width, height); }
            public Point minimumSize() { return it.minimumSize(); }
            public Point preferredSize() { return it.preferredSize(); }
            public PrintIterator copy() { return wrap(it.copy()); }
        };
    }
}
