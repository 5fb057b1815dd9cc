/*
 * Custom canvas button drawn entirely in its Paint listener: a dark frame, a grey face while
 * pressed, then either a filled triangle or the caption, wrapped to the width inside the padding
 * and centred line by line. Left-button press and release drive the pressed flag, and Selection
 * fires only when the release lands inside the client area. The full style is kept for drawing,
 * while only NO_FOCUS is passed on to the Canvas, together with double buffering.
 */
package com.ralribex.restoran.swt.components;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Touch button drawn on a canvas over its background image (or background colour): a caption,
 * word-wrapped and centred in the font and foreground colour, or with SWT.ARROW and SWT.LEFT /
 * SWT.RIGHT an arrow inside the padding. A click (press and release inside) sends SWT.Selection
 * to typed and untyped listeners. With SWT.NO_FOCUS it never takes the keyboard focus, so keys
 * can be posted to the focused field.
 */
public class ImageButton extends Canvas {

    /**
     * The style as given; the Canvas receives only NO_FOCUS, so ARROW, LEFT and RIGHT are read
     * from here.
     */
    private final int stil;
    private String text = "";
    private int padding = 4;
    /**
     * Set by a left press and cleared by the next left release; paint greys the whole face while
     * it is set.
     */
    private boolean pritisnuto;

    public ImageButton(Composite parent, int style) {
        super(parent, (style & SWT.NO_FOCUS) | SWT.DOUBLE_BUFFERED);
        this.stil = style;
        addListener(SWT.Paint, e -> paint(e.gc));
        addListener(SWT.MouseDown, e -> {
            if (e.button == 1) {
                pritisnuto = true;
                redraw();
            }
        });
        addListener(SWT.MouseUp, e -> {
            // A release without a preceding left press on this button is ignored.
            if (e.button != 1 || !pritisnuto) {
                return;
            }
            pritisnuto = false;
            redraw();
            // A release outside the button only clears the pressed look, so dragging off before
            // letting go cancels the click.
            if (getClientArea().contains(e.x, e.y)) {
                notifyListeners(SWT.Selection, new Event());
            }
        });
    }

    public void addSelectionListener(SelectionListener listener) {
        addTypedListener(listener, SWT.Selection, SWT.DefaultSelection);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null is stored as an empty caption, so computeSize and the wrapping never see null.
        this.text = text == null ? "" : text;
        redraw();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        redraw();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        redraw();
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Arrow buttons use a fixed 16x16 content size; caption buttons measure the text. Both add
        // padding on each side plus 8, e.g. text 40x15 with padding 4 gives 56x31.
        Point size = new Point(16, 16);
        if ((stil & SWT.ARROW) == 0) {
            GC gc = new GC(this);
            gc.setFont(getFont());
            size = gc.textExtent(text, SWT.DRAW_DELIMITER);
            gc.dispose();
        }
        return new Point(wHint == SWT.DEFAULT ? size.x + 2 * padding + 8 : wHint,
                hHint == SWT.DEFAULT ? size.y + 2 * padding + 8 : hHint);
    }

    private void paint(GC gc) {
        Rectangle r = getClientArea();
        if (pritisnuto) {
            gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            gc.fillRectangle(r);
        }
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        gc.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
        Color boja = getEnabled() ? getForeground() : getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        int cx = r.x + r.width / 2;
        int cy = r.y + r.height / 2;
        if ((stil & SWT.ARROW) != 0) {
            // Half the triangle's size: the shorter side minus both paddings, at least 2, halved.
            // For example 60x40 with padding 16 gives max(2, 8) / 2 = 4.
            int s = Math.max(2, Math.min(r.width, r.height) - 2 * padding) / 2;
            int smer = (stil & SWT.LEFT) != 0 ? -1 : 1;
            gc.setBackground(boja);
            // smer is -1 only for LEFT, mirroring the x offsets so the tip points left; any other
            // arrow points right.
            gc.fillPolygon(new int[] {cx - smer * s, cy - s, cx + smer * s, cy, cx - smer * s, cy + s});
            return;
        }
        gc.setFont(getFont());
        gc.setForeground(boja);
        List<String> redovi = redovi(gc, r.width - 2 * padding);
        int visina = gc.getFontMetrics().getHeight();
        // Starts the block of lines half its height above the centre, e.g. 3 lines of height 15
        // with cy = 30 start at y = 8.
        int y = cy - visina * redovi.size() / 2;
        for (String red : redovi) {
            gc.drawString(red, cx - gc.textExtent(red).x / 2, y, true);
            y += visina;
        }
    }

    /**
     * Greedy word wrap. Newlines split paragraphs and spaces split words, and words are added
     * while the line stays within sirina. A word wider than sirina still gets a line of its own
     * unbroken, because a line is only closed when it is non-empty.
     */
    private List<String> redovi(GC gc, int sirina) {
        List<String> redovi = new ArrayList<>();
        for (String pasus : text.split("\n")) {
            String red = "";
            for (String rec : pasus.split(" ")) {
                String probni = red.isEmpty() ? rec : red + " " + rec;
                if (!red.isEmpty() && gc.textExtent(probni).x > sirina) {
                    redovi.add(red);
                    red = rec;
                } else {
                    red = probni;
                }
            }
            redovi.add(red);
        }
        return redovi;
    }
}
