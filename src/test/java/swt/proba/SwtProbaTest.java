/*
 * Runs SwtProba.main on the test thread with System.out captured, while a daemon thread queues a
 * drive runnable on main's Display once it is ready. drive toggles the check box and records
 * whether TimeInput2's children are all enabled. It then opens the time picker with a mouse-down
 * on the text field, presses four arrow controls while recording hour:minute, and checks when the
 * combo font is disposed. Finally it closes the main shell so that main returns. A failure in
 * drive is rethrown after main ends; then the recorded sequence and one printed line are asserted.
 */
package swt.proba;

import static com.ralribex.restoran.swt.components.SwtTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.restoran.swt.components.TimeInput2;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class SwtProbaTest {

    @Test
    void pickerWrapsCheckBoxSwitchesTimeInputAndFontGoesWithDialog() throws Throwable {
        // SwtProba makes its own Display, and GTK allows one at a time.
        Display current = Display.getCurrent();
        if (current != null) {
            current.dispose();
        }
        // Both arrays are filled on the UI thread and read here only after main has returned.
        List<Object> seen = new ArrayList<>();
        Throwable[] failure = new Throwable[1];
        Thread main = Thread.currentThread();
        Thread driver = new Thread(() -> {
            Runnable drive = () -> {
                Display display = Display.getCurrent();
                // The first shell is taken to be SwtProba's main window.
                Shell shell = display.getShells()[0];
                try {
                    TimeInput2 ti2 = find(shell, TimeInput2.class, t -> true);
                    Button check = find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
                    seen.add(allEnabled(ti2));
                    // setSelection alone fires no Selection event, so notifyListeners is needed to
                    // run the program's listener.
                    check.setSelection(true);
                    check.notifyListeners(SWT.Selection, null);
                    seen.add(allEnabled(ti2));
                    check.setSelection(false);
                    check.notifyListeners(SWT.Selection, null);
                    seen.add(allEnabled(ti2));

                    find(shell, Text.class, t -> true).notifyListeners(SWT.MouseDown, null);
                    // The picker is the first shell owned by the main window, opened by the text
                    // field's MouseDown handler.
                    Shell picker = shell.getShells()[0];
                    Control[] c = picker.getChildren();
                    // Picker layout as used here: c[0] holds the hour minus button, c[1] and c[4]
                    // are the hour and minute combos, and c[2], c[3] and c[5] are arrows. From
                    // 00:00, the presses give 23:00, 00:00, 00:59 and 00:00.
                    Button hMinus = (Button) ((Composite) c[0]).getChildren()[0];
                    Combo hCombo = (Combo) c[1];
                    Combo mCombo = (Combo) c[4];
                    for (Control arrow : new Control[] {hMinus, c[2], c[3], c[5]}) {
                        arrow.notifyListeners(SWT.Selection, null);
                        seen.add(hCombo.getText() + ":" + mCombo.getText());
                    }
                    // The font is taken before close; the expected false then true shows it is
                    // disposed together with the picker.
                    Font font = hCombo.getFont();
                    seen.add(font.isDisposed());
                    picker.close();
                    seen.add(font.isDisposed());
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    // Closing in the finally ends main's event loop even when a step fails.
                    shell.close();
                }
            };
            // findDisplay sees the Display while its constructor still runs; asyncExec throws
            // NullPointerException until it has finished.
            while (true) {
                try {
                    // findDisplay returns null before the Display exists, so the
                    // NullPointerException catch also covers that case.
                    Display.findDisplay(main).asyncExec(drive);
                    return;
                } catch (NullPointerException notYet) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException ex) {
                        // An interrupt ends the thread without queuing drive.
                        return;
                    }
                }
            }
        });
        // As a daemon, a driver still polling cannot keep the JVM alive.
        driver.setDaemon(true);
        driver.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SwtProba.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Rethrowing here reports drive's own exception rather than a mismatch in seen.
        if (failure[0] != null) {
            throw failure[0];
        }
        // TimeInput2 starts disabled and follows the check box; 00 steps back to 23 and 59 on to 00.
        assertEquals(Arrays.asList(false, true, false, "23:00", "00:00", "00:59", "00:00", false, true), seen);
        assertTrue(printed.toString().contains("Double.valueOf(Double.MAX_VALUE) = 1.7976931348623157E308"));
    }

    private static boolean allEnabled(Composite c) {
        // Checks only the direct children; a Composite with no children gives true, because
        // allMatch on an empty stream is true.
        return Arrays.stream(c.getChildren()).allMatch(Control::getEnabled);
    }
}
