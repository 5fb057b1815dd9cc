/*
 * Runs SWT programs whose main opens a window and checks what they draw and how they react to the
 * mouse. SwtMainRun.run starts the program and hands its display to a callback, and the test
 * expects null back from it. Widgets are read only inside syncExec on the display's thread, while
 * pointer input comes from xdotool as real X events. Colours are read back from the screen by
 * copying the control's area into an image, so the window must be visible and uncovered.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class DrawingProgramsTest {

    /**
     * Copies the control's visible area into a new image of the same size and reads one pixel; the
     * ImageData stays usable after the GC and image are disposed, and palette.getRGB converts the
     * pixel value for direct and indexed palettes alike.
     */
    private static RGB pixel(Control c, int x, int y) {
        GC gc = new GC(c);
        Image img = new Image(c.getDisplay(), c.getSize().x, c.getSize().y);
        gc.copyArea(img, 0, 0);
        ImageData data = img.getImageData();
        gc.dispose();
        img.dispose();
        return data.palette.getRGB(data.getPixel(x, y));
    }

    @Test
    void proba2DrawsTwoWhiteArcsOnBlue() throws Exception {
        RGB[] seen = new RGB[3];
        Throwable f = SwtMainRun.run(() -> Proba2.main(new String[0]), d -> d.syncExec(() -> {
            // The first child of the first shell is taken as the canvas.
            Control canvas = d.getShells()[0].getChildren()[0];
            seen[0] = pixel(canvas, 50, 50);
            seen[1] = pixel(canvas, 337, 223);   // 45 degrees on the first arc
            seen[2] = pixel(canvas, 374, 207);   // 135 degrees on the second
        }));
        assertNull(f);
        // A point away from both arcs must show the blue background.
        assertEquals(new RGB(0, 0, 255), seen[0]);
        assertEquals(new RGB(255, 255, 255), seen[1]);
        assertEquals(new RGB(255, 255, 255), seen[2]);
    }

    /** Real pointer input through the X server (xdotool), as a user drags. */
    private static void xdotool(String... args) throws Exception {
        // Runs one xdotool command, waits for it to exit, then sleeps 300 ms so the X server and
        // the SWT loop have delivered the event before the next step.
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        new ProcessBuilder(cmd).inheritIO().start().waitFor();
        Thread.sleep(300);
    }

    /**
     * Presses at from, moves halfway, then to the end, and releases; the middle step gives the
     * program an intermediate motion event instead of a single jump.
     */
    private static void drag(Point from, int dx, int dy) throws Exception {
        xdotool("mousemove", "" + from.x, "" + from.y);
        xdotool("mousedown", "1");
        xdotool("mousemove", "" + (from.x + dx / 2), "" + (from.y + dy / 2));
        xdotool("mousemove", "" + (from.x + dx), "" + (from.y + dy));
        xdotool("mouseup", "1");
    }

    @Test
    void probaCrtanjaMovesInsideAndResizesAtCorner() throws Exception {
        AtomicReference<Control> box = new AtomicReference<>();
        AtomicReference<Point> origin = new AtomicReference<>();
        Rectangle[] bounds = new Rectangle[2];
        RGB[] corner = new RGB[1];
        Throwable f = SwtMainRun.run(() -> ProbaCrtanja.main(new String[0]), d -> {
            try {
                d.syncExec(() -> {
                    // The box is the first child of the first child composite of the first shell;
                    // its screen origin is taken on the display thread.
                    Control c = ((Composite) d.getShells()[0].getChildren()[0]).getChildren()[0];
                    box.set(c);
                    origin.set(c.toDisplay(0, 0));
                });
                Point o = origin.get();
                // Moving to the middle and then 5 pixels inside the top-left corner must leave the
                // box red, as the corner colour check expects.
                xdotool("mousemove", "" + (o.x + 50), "" + (o.y + 50));
                xdotool("mousemove", "" + (o.x + 5), "" + (o.y + 5));
                d.syncExec(() -> corner[0] = box.get().getBackground().getRGB());
                // A drag from the middle by (60, 40) must move the box: it is expected at 60, 40
                // with an unchanged size of 100 by 100.
                drag(new Point(o.x + 50, o.y + 50), 60, 40);
                d.syncExec(() -> bounds[0] = box.get().getBounds());
                // o2 is the box's new screen origin; pressing at 97, 97 grabs it 3 pixels from the
                // bottom-right corner, and dragging by (50, 30) must grow it while the position
                // stays 60, 40.
                Point o2 = new Point(o.x + 60, o.y + 40);
                drag(new Point(o2.x + 97, o2.y + 97), 50, 30);
                d.syncExec(() -> bounds[1] = box.get().getBounds());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // Null means neither the program nor the callback failed.
        assertNull(f);
        assertEquals(new RGB(255, 0, 0), corner[0]);
        assertEquals(new Rectangle(60, 40, 100, 100), bounds[0]);
        assertEquals(60, bounds[1].x);
        assertEquals(40, bounds[1].y);
        assertTrue(bounds[1].width > 130 && bounds[1].height > 110, bounds[1].toString());
    }
}
