package com.ralribex.restoran.swt.components;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Resource;

/**
 * Disposes the given resources (fonts, colours, images) together with the widget it listens to.
 */
public class SWTResourceDisposeListener implements DisposeListener {

    private final Resource[] resources;

    public SWTResourceDisposeListener(Resource... resources) {
        this.resources = resources;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        for (Resource r : resources) {
            if (r != null && !r.isDisposed()) {
                r.dispose();
            }
        }
    }
}
