package com.ralribex.restoran.swt.extensions.listeners;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * SelectionListener whose lambda fills widgetSelected; the default selection is ignored.
 */
@FunctionalInterface
public interface FunctionalSelectionListener extends SelectionListener {

    @Override
    default void widgetDefaultSelected(SelectionEvent e) {
    }
}
