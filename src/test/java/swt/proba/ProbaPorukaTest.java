/*
 * Checks that ProbaPoruka.main shows a dialog whose first non-empty label reads "Proba" and that
 * selecting its OK button disposes that dialog. A timer queued on the default Display before main
 * runs does the checks from inside main's event loop and stores the results in one-element arrays,
 * which are asserted after main returns.
 */
package swt.proba;

import static com.ralribex.restoran.swt.components.SwtTestSupport.find;
import static com.ralribex.restoran.swt.components.SwtTestSupport.newestShell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ProbaPorukaTest {

    @Test
    void showsProbaAndOkClosesIt() {
        Display display = Display.getDefault();
        String[] shown = new String[1];
        boolean[] closed = new boolean[1];
        // The timer fires only while main's event loop dispatches, so it has to be queued here,
        // before main blocks this thread.
        display.timerExec(300, () -> {
            Shell dialog = newestShell(display);
            try {
                shown[0] = find(dialog, Label.class, l -> !l.getText().isEmpty()).getText();
                find(dialog, Button.class, b -> b.getText().equals("OK")).notifyListeners(SWT.Selection, null);
                closed[0] = dialog.isDisposed();
            } finally {
                // Closing the dialog in the finally lets main return even when a find fails;
                // otherwise the test would hang.
                if (!dialog.isDisposed()) {
                    dialog.close();
                }
            }
        });
        ProbaPoruka.main(new String[0]);
        assertEquals("Proba", shown[0]);
        assertTrue(closed[0]);
    }
}
