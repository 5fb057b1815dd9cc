/*
 * Opens an SWT window whose white canvas holds a 100x100 blue child canvas that the user can drag
 * to move or resize. The mouse-move listener and the mouse-down adapter apply the same 20-pixel
 * test to the child: the pointer counts as "on the edge" only inside one of the four corner
 * squares. On mouse-move that test chooses the colour (red in a corner). On mouse-down it chooses
 * a plain Tracker for moving or a resize Tracker. The tracker's final rectangle becomes the
 * child's new bounds.
 */
package swt.proba;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tracker;

public class ProbaCrtanja {
    
    public static void main(String[] args) {
        
        final Display d = new Display();
        final Shell s = new Shell(d, SWT.SHELL_TRIM);
        s.setLayout(new FillLayout());
        final Canvas cc = new Canvas(s, SWT.NO_FOCUS);
        cc.setBackground(d.getSystemColor(SWT.COLOR_WHITE));
        // cc is given no layout, so aa keeps the size set here and later the bounds set by the
        // tracker.
        final Canvas aa = new Canvas(cc, SWT.NONE);
        aa.setSize(100, 100);
        aa.setBackground(d.getSystemColor(SWT.COLOR_BLUE));
        
        aa.addMouseMoveListener(new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                int border = 20; // pixels
                Control source = (Control)e.widget;
                Rectangle rr = source.getBounds();
                // Example with the 100x100 box: (10,50) has y inside 20..80, so it stays blue;
                // (10,10) fails both ranges and turns red.
                if ((e.x >= border && e.x <= rr.width - border) || (e.y >= border && e.y <= rr.height - border)) {
                    source.setBackground(d.getSystemColor(SWT.COLOR_BLUE));
                } else {
                    source.setBackground(d.getSystemColor(SWT.COLOR_RED));
                }
            }
        });

        final MouseAdapter resAdapter = new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                Control source = (Control)e.widget;
                Rectangle rr = source.getBounds();
                Tracker tt;
                int border = 20; // pixels
                // This is the same corner test as the move listener, so a press on a red corner
                // resizes and a press anywhere else moves.
                if ((e.x >= border && e.x <= rr.width - border) || (e.y >= border && e.y <= rr.height - border)) {
                    tt = new Tracker(source.getParent(), SWT.NONE);
                } else {
                    tt = new Tracker(source.getParent(), SWT.RESIZE);
                }
                // getBounds is relative to the parent, which matches the tracker created on
                // source.getParent().
                tt.setRectangles(new Rectangle[]{rr});
                // open blocks until the mouse is released, and returns false if the drag is
                // cancelled, leaving the bounds unchanged.
                if (tt.open()) { // sadrzi validnu trenutnu poziciju i velicinu komponente
                    Rectangle after = tt.getRectangles()[0];
                    source.setBounds(after);
                }
                // A new tracker is made for every press, so each one is disposed once its drag
                // ends.
                tt.dispose();
            }
        };
        
        aa.addMouseListener(resAdapter);
        s.open();
        while (!s.isDisposed()) {
            if (!d.readAndDispatch()) {
                d.sleep();
            }
        }
        d.dispose();
    }
    
}
