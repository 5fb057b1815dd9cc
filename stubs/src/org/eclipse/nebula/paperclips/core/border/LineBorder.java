/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.border;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public class LineBorder extends net.sf.paperclips.LineBorder implements Border {

    @Override
    public BorderPainter createPainter(Device device, GC gc) {
        net.sf.paperclips.BorderPainter p = super.createPainter(device, gc);
        return new BorderPainter() {
            public int getLeft() { return p.getLeft(); }
            public int getRight() { return p.getRight(); }
            public int getWidth() { return p.getWidth(); }
            public int getTop(boolean open) { return p.getTop(open); }
            public int getBottom(boolean open) { return p.getBottom(open); }
            public int getHeight(boolean topOpen, boolean bottomOpen) { return p.getHeight(topOpen, bottomOpen); }
            public int getMaxHeight() { return p.getMaxHeight(); }
            public Point getOverlap() { return p.getOverlap(); }
            public void paint(GC g, int x, int y, int w, int h, boolean topOpen, boolean bottomOpen) { p.paint(g, x, y, w, h, topOpen, bottomOpen); }
            public void dispose() { p.dispose(); }
        };
    }
}
