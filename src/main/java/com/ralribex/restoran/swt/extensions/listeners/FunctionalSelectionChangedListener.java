package com.ralribex.restoran.swt.extensions.listeners;

import org.eclipse.jface.viewers.ISelectionChangedListener;

/**
 * ISelectionChangedListener as a cast target for lambdas.
 */
@FunctionalInterface
public interface FunctionalSelectionChangedListener extends ISelectionChangedListener {
}
