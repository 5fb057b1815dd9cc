/*
 * Checks three widget behaviours: integer and date inputs that parse their text or throw an error
 * prefixed with the field label, an on-screen numeric keypad that types into whichever control has
 * focus, and modal dialogs that return null when cancelled. Each test gets a fresh shell on the
 * default display, created before the test and disposed after it. Dialogs that block in their own
 * event loop are answered by timer callbacks queued before they open; each callback takes the
 * newest shell as the dialog and presses a button there through SwtTestSupport.
 */
package com.ralribex.restoran.swt.components;

import static com.ralribex.restoran.swt.components.SwtTestSupport.find;
import static com.ralribex.restoran.swt.components.SwtTestSupport.newestShell;
import static com.ralribex.restoran.swt.components.SwtTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.hotel.swt.swing2swt.components.SWTContainer;
import com.ralribex.restoran.parts.DateInput2;
import com.ralribex.restoran.parts.InputException;
import com.ralribex.restoran.parts.IntInput2;
import java.text.SimpleDateFormat;
import java.util.function.Consumer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WidgetRulesTest {

    /**
     * Only the shell is disposed after a test; the display stays open and later tests get the same
     * one again from Display.getDefault.
     */
    private Display display;
    private Shell shell;

    @BeforeEach
    void open() {
        display = Display.getDefault();
        shell = new Shell(display);
        // FillLayout gives every child an equal share of the shell, so the text field and the
        // keypad both get a real size once the shell opens.
        shell.setLayout(new FillLayout());
    }

    @AfterEach
    void close() {
        // Disposing the shell also disposes every widget the test created under it.
        shell.dispose();
    }

    @Test
    void inputsParseOrNameTheFieldInTheirError() throws Exception {
        IntInput2 broj = new IntInput2(shell, "Broj", false);
        // Surrounding spaces are accepted: " 12 " parses to 12.
        broj.getControl().setText(" 12 ");
        assertEquals(12, broj.getResult());
        broj.getControl().setText("12a");
        // The message is the label, a colon and the reason.
        assertEquals("Broj: Neispravan broj", assertThrows(InputException.class, broj::getResult).getMessage());
        broj.getControl().setText("");
        assertEquals("Broj: Unos je obavezan", assertThrows(InputException.class, broj::getResult).getMessage());
        // With true as the last argument, an empty field gives null instead of an error.
        IntInput2 soba = new IntInput2(shell, "Soba", true);
        assertNull(soba.getResult());

        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        // The time of day in the start value is dropped: the field shows only the date, and
        // getResult returns that day at midnight.
        DateInput2 datum = new DateInput2(new SWTContainer(shell), "Od datuma", f.parse("05.03.2024 17:45"), false, null);
        assertEquals("05.03.2024", datum.getControl().getText());
        assertEquals(f.parse("05.03.2024 00:00"), datum.getResult());
        // Rejected inputs: a day past the end of its month, a valid date with trailing characters,
        // and an empty field; los is also the failure message.
        for (String los : new String[] {"31.02.2024", "05.03.2024x", ""}) {
            datum.getControl().setText(los);
            assertThrows(InputException.class, datum::getResult, los);
        }
    }

    @Test
    void keypadTypesIntoTheFocusedFieldAndConfirmSendsEnter() {
        Text text = new Text(shell, SWT.BORDER);
        // No reference is kept; the keypad's buttons are later found by caption.
        new NumericKeyboard(shell, SWT.NONE, false, true, "Potvrdi", null);
        StringBuilder enter = new StringBuilder();
        // Records the field's text when Enter is released, which is how confirming is observed.
        text.addListener(SWT.KeyUp, e -> {
            if (e.character == SWT.CR) {
                enter.append(text.getText());
            }
        });
        // The shell must be open and active before the field can really take focus, and the keypad
        // writes into the focused control.
        shell.setSize(400, 400);
        shell.open();
        shell.forceActive();
        text.setFocus();
        // Runs events until focus has arrived, for up to five seconds.
        waitFor(display, text::isFocusControl);
        // Presses a keypad button by sending Selection to the ImageButton with that caption; a
        // caption with no match gives a NullPointerException.
        Consumer<String> key = caption -> find(shell, ImageButton.class, b -> b.getText().equals(caption))
                .notifyListeners(SWT.Selection, null);
        key.accept("4");
        key.accept("2");
        assertTrue(waitFor(display, () -> text.getText().equals("42")), text.getText());
        // The button with an empty caption acts as backspace in this test: 42 becomes 4.
        key.accept("");
        assertTrue(waitFor(display, () -> text.getText().equals("4")), text.getText());
        key.accept("Potvrdi");
        // Confirming must deliver an Enter key-up to the focused field, so the recorded text is
        // the current 4.
        assertTrue(waitFor(display, () -> enter.toString().equals("4")));
    }

    @Test
    void cancelGivesNull() {
        // The timer is queued before the call, because the dialog blocks in its own loop; the
        // callback fires inside that loop after 300 ms and cancels.
        display.timerExec(300, () -> press("Otkaži"));
        assertNull(new GuestCounting().vratiBrojGostiju());
        display.timerExec(300, () -> press("Otkaži"));
        assertNull(SWTMessage.showIntInputDialog(shell, "Broj isečka:", "Unesite broj isečka"));
        // Types 17 into the first Text of the dialog and confirms, so the call returns 17 rather
        // than null.
        display.timerExec(300, () -> {
            Shell dialog = newestShell(display);
            find(dialog, Text.class, t -> true).setText("17");
            press("OK");
        });
        assertEquals(17, SWTMessage.showIntInputDialog(shell, "Broj isečka:", "Unesite broj isečka"));
    }

    /**
     * The finally closes the dialog when the button's handler did not, so the blocked dialog call
     * always returns and the test cannot hang, even if no button matched.
     */
    private void press(String button) {
        Shell dialog = newestShell(display);
        try {
            find(dialog, Button.class, b -> b.getText().equals(button)).notifyListeners(SWT.Selection, null);
        } finally {
            if (!dialog.isDisposed()) {
                dialog.close();
            }
        }
    }
}
