package com.ralribex.restoran.swt.extensions.listeners;

import org.eclipse.swt.events.DisposeListener;

/**
 * DisposeListener as a cast target for lambdas.
 */
@FunctionalInterface
public interface FunctionalDisposeListener extends DisposeListener {
}
