/*
 * Opens an 800×600 window filled by a blue canvas and, on each paint, draws two thick white arcs
 * with fixed geometry, printing the canvas bounds each time.
 */
package swt.proba;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Proba2 {

	public static void main(String[] args) {
		final Display d = new Display();
		Shell s = new Shell(d, SWT.SHELL_TRIM);
		
		s.setLayout(new FillLayout());
		final Canvas c = new Canvas(s, SWT.NONE);
		c.setBackground(d.getSystemColor(SWT.COLOR_BLUE));
		s.setSize(800, 600);
		
		c.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				gc.setLineWidth(10);
				gc.setForeground(d.getSystemColor(SWT.COLOR_WHITE));
				System.out.println("c.getBounds() = "+c.getBounds());
				int x1 = 200, y1=200, w1 = 160,h1=160,w2,h2,x2,y2;
				w2=2*w1;
				h2=2*h1;
				// With w1 = 160 and w2 = 320: 200 + 80 + round(69.2) - round(21.6) = 200 + 80 + 69
				// - 22 = 327; y2 = 200 - 40 = 160.
				x2=x1+w1/2+Math.round(w1/2*1.73f/2f)-Math.round(w2/2-w2/2*1.73f/2f);
				y2=y1-h1/4;
				// The first arc starts at 30° and sweeps 30° counterclockwise; the second starts
				// at 150° and sweeps 30° clockwise.
				gc.drawArc(x1, y1, w1, h1, 30, 30);
				gc.drawArc(x2, y2, w2, h2, 150, -30);
			}
		});
		s.open();
		while(!s.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		d.dispose();
	}

}
