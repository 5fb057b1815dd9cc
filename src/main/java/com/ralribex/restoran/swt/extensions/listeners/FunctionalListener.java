package com.ralribex.restoran.swt.extensions.listeners;

import org.eclipse.swt.widgets.Listener;

/**
 * Listener as a cast target for lambdas (handleEvent is its only method).
 */
@FunctionalInterface
public interface FunctionalListener extends Listener {
}
