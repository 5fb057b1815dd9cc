package com.ralribex.restoran.swt.components;

import java.util.function.Predicate;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Finds widgets in open windows, so tests can drive dialogs that run their own event loop.
 */
public class SwtTestSupport {

    /** The first control of the type under the composite (depth first) that matches. */
    public static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                T found = find((Composite) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest open shell of the display. */
    public static Shell newestShell(Display display) {
        Shell[] shells = display.getShells();
        return shells[shells.length - 1];
    }

    /** Runs the events until the condition holds or five seconds pass. */
    public static boolean waitFor(Display display, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return condition.getAsBoolean();
    }
}
