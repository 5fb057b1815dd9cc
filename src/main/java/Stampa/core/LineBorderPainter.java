/*
 * Paints the cell lines of a CustomLineBorder, taking colour, line width and gap from the border
 * and sizing them for the target device's DPI. The horizontal flag drops the side lines. A top or
 * bottom line is left off, with no gap either, where a cell is split across pages.
 */
package Stampa.core;

import org.eclipse.nebula.paperclips.core.border.AbstractBorderPainter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Paints a CustomLineBorder: lines of the border's width and colour, a gap around the content.
 * With horizontal set only the top and bottom lines are drawn.
 */
public class LineBorderPainter extends AbstractBorderPainter {

    private final Device device;
    private final RGB rgb;
    private final Point lineWidth;
    private final Point gap;
    private final boolean horizontal;

    public LineBorderPainter(CustomLineBorder border, Device device, GC gc, boolean horizontal) {
        this.horizontal = horizontal;
        this.device = device;
        this.rgb = border.getRGB();
        Point dpi = device.getDPI();
        // Border sizes are in points (1/72 inch): 1 pt is round(96/72)=1 px at 96 dpi and
        // round(600/72)=8 px at 600 dpi.
        lineWidth = toPixels(border.getLineWidth(), dpi);
        gap = toPixels(border.getGapSize(), dpi);
    }

    private static Point toPixels(int points, Point dpi) {
        return new Point(Math.round(points * dpi.x / 72f), Math.round(points * dpi.y / 72f));
    }

    @Override
    public int getLeft() {
        return gap.x;
    }

    @Override
    public int getRight() {
        return gap.x;
    }

    @Override
    public int getTop(boolean open) {
        // An open edge is where the cell continues on another page, so it gets neither gap nor
        // line.
        return open ? 0 : gap.y;
    }

    @Override
    public int getBottom(boolean open) {
        return open ? 0 : gap.y;
    }

    @Override
    public Point getOverlap() {
        // Neighbouring cells overlap by one line width, so a shared edge comes out as one line,
        // not two.
        return new Point(lineWidth.x, lineWidth.y);
    }

    @Override
    public void paint(GC gc, int x, int y, int width, int height, boolean topOpen, boolean bottomOpen) {
        Color old = gc.getBackground();
        // A painter serves every page of its border, so the colour lives only while painting.
        Color color = new Color(device, rgb);
        try {
            gc.setBackground(color);
            // The side lines are drawn inside the cell rectangle, the right one ending exactly at
            // x + width.
            if (!horizontal) {
                gc.fillRectangle(x, y, lineWidth.x, height);
                gc.fillRectangle(x + width - lineWidth.x, y, lineWidth.x, height);
            }
            if (!topOpen) {
                gc.fillRectangle(x, y, width, lineWidth.y);
            }
            if (!bottomOpen) {
                gc.fillRectangle(x, y + height - lineWidth.y, width, lineWidth.y);
            }
        } finally {
            // Restoring the GC's background and disposing the colour happen even if a fill fails.
            gc.setBackground(old);
            color.dispose();
        }
    }

    @Override
    public void dispose() {
    }
}
