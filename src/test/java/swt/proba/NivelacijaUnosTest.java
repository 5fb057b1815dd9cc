/*
 * Drives the NivelacijaUnos dialog, which runs its own event loop, on a fresh Display per test. A
 * task queued with asyncExec before the constructor runs inside that loop, collects every control
 * of the dialog into a depth-first list and finds widgets by type and position in it. Results are
 * only recorded in the task and asserted after the display is disposed; the task's finally closes
 * the dialog, so the constructor returns even when a step throws.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralribex.restoran.model.NivelacijaStara;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** Drives the levelling editor through its own widgets while its event loop runs. */
class NivelacijaUnosTest {

    /**
     * Filled by collect and read by find; JUnit makes a new instance per test method, so each test
     * starts with an empty list.
     */
    private final List<Control> controls = new ArrayList<>();

    @Test
    void searchAddAndEditNewPrice() {
        // Disposed in finally, which also disposes the parent shell.
        Display display = new Display();
        List<Object> seen = new ArrayList<>();
        try {
            Shell parent = new Shell(display);
            display.asyncExec(() -> {
                // Shell 1 is taken as the dialog, the parent shell being the first.
                Shell dialog = display.getShells()[1];
                try {
                    collect(dialog);
                    // The second Text is the search field.
                    Table table = find(Table.class, 0);
                    Text search = find(Text.class, 1);
                    org.eclipse.swt.widgets.List results = find(org.eclipse.swt.widgets.List.class, 0);
                    seen.add(table.getItemCount());

                    search.setText("rtikal 5");
                    key(search, SWT.CR);
                    // Hits are listed in string order, so Artikal 5 sits between Artikal 45 and
                    // Artikal 50.
                    seen.add(results.getItems());
                    search.setText("ab");
                    key(search, SWT.CR);
                    seen.add(results.getItemCount());

                    // Enter on the fifth hit adds that article as a new last row: 48 rows become
                    // 49, showing Artikal 5 at 200,00.
                    results.select(4);
                    key(results, SWT.KEYPAD_CR);
                    TableItem added = table.getItem(table.getItemCount() - 1);
                    seen.add(table.getItemCount() + " " + added.getText(0) + " " + added.getText(2));

                    table.setSelection(added);
                    // A mouse-down 2 pixels inside column 3 opens an inline Text as the table's
                    // first child; DefaultSelection commits it.
                    Rectangle cell = added.getBounds(3);
                    Event down = new Event();
                    down.x = cell.x + 2;
                    down.y = cell.y + 2;
                    down.button = 1;
                    // From 200 to 250 the change is 50 / 200 = 25 %, which the row's last column
                    // shows.
                    for (String price : new String[] {"250", "abc"}) {
                        table.notifyListeners(SWT.MouseDown, down);
                        Text editor = (Text) table.getChildren()[0];
                        editor.setText(price);
                        editor.notifyListeners(SWT.DefaultSelection, new Event());
                        seen.add(added.getText(3) + " " + added.getText(4) + " " + added.getText(5));
                    }
                    // The unbalanced parenthesis must simply find no article.
                    search.setText("kal 5(");
                    key(search, SWT.CR);
                    seen.add(results.getItemCount());
                } finally {
                    // Closing the dialog ends its loop, so the constructor below returns.
                    dialog.close();
                }
            });
            // Blocks until the dialog closes, running the queued task in the meantime.
            new NivelacijaUnos(parent, null);
        } finally {
            display.dispose();
        }
        assertEquals(48, seen.get(0));
        assertArrayEquals(new String[] {"Artikal 15", "Artikal 25", "Artikal 35", "Artikal 45", "Artikal 5",
            "Artikal 50", "Artikal 51", "Artikal 52", "Artikal 53", "Artikal 54", "Artikal 55", "Artikal 56",
            "Artikal 57", "Artikal 58", "Artikal 59", "Artikal 65"}, (String[]) seen.get(1));
        assertEquals(16, seen.get(2));
        assertEquals("49 Artikal 5 200,00", seen.get(3));
        // text that is no price leaves the prices; search text is no regular expression
        assertEquals(List.of("250,00 250,00 25,00%", "250,00 250,00 25,00%", 0), seen.subList(4, 7));
    }

    @Test
    void givenLevellingIsTheOneEdited() {
        Display display = new Display();
        // The dialog is given this levelling to edit.
        NivelacijaStara n = new NivelacijaStara();
        n.setBrNivelacije("7/2024");
        int[] rows = new int[1];
        try {
            Shell parent = new Shell(display);
            display.asyncExec(() -> {
                collect(display.getShells()[1]);
                // A new levelling with no items must show an empty table; the first Text is its
                // number.
                rows[0] = find(Table.class, 0).getItemCount();
                find(Text.class, 0).setText("8/2024");
                display.getShells()[1].close();
            });
            new NivelacijaUnos(parent, n);
        } finally {
            display.dispose();
        }
        assertEquals(0, rows[0]);
        // The edit in the number field must reach the given object itself.
        assertEquals("8/2024", n.getBrNivelacije());
    }

    /**
     * Sends only a KeyUp carrying keyCode, so the dialog's key-up handlers see it and key-down
     * handlers do not.
     */
    private static void key(Control c, int keyCode) {
        Event e = new Event();
        e.keyCode = keyCode;
        c.notifyListeners(SWT.KeyUp, e);
    }

    /**
     * Depth-first with each parent before its children, so find's indexes follow the widget tree
     * order.
     */
    private void collect(Control c) {
        controls.add(c);
        if (c instanceof Composite) {
            for (Control child : ((Composite) c).getChildren()) {
                collect(child);
            }
        }
    }

    private <T> T find(Class<T> type, int index) {
        // Returns the control of that type at the given position; a shorter list makes get throw
        // NoSuchElementException.
        return controls.stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
    }
}
