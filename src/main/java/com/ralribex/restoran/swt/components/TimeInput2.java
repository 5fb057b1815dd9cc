/*
 * Builds a row of arrow, combo, arrow for hours, a colon label, and the same for minutes. That
 * makes seven children, matching the seven-column grid. The arrows only move the combo selection,
 * wrapping around at both ends.
 */
package com.ralribex.restoran.swt.components;

import java.text.DecimalFormat;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Hour and minute input in one row, as SwtProba's picker: each value is a combo (00-23, 00-59)
 * between arrows that step it with wrap-around. setEnabled follows to the inner controls.
 */
public class TimeInput2 extends Composite {

    public TimeInput2(Composite parent, int style) {
        super(parent, style);
        setLayout(new GridLayout(7, false));
        vrednost(24);
        new Label(this, SWT.NONE).setText(":");
        vrednost(60);
    }

    private void vrednost(int broj) {
        Button minus = new Button(this, SWT.ARROW | SWT.LEFT);
        final Combo combo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        DecimalFormat df = new DecimalFormat("00");
        for (int i = 0; i < broj; i++) {
            combo.add(df.format(i));
        }
        combo.select(0);
        Button plus = new Button(this, SWT.ARROW | SWT.RIGHT);
        // broj is added before subtracting so index 0 wraps to broj - 1 instead of -1, e.g. hour
        // 00 steps back to 23.
        minus.addListener(SWT.Selection, e -> combo.select((broj + combo.getSelectionIndex() - 1) % broj));
        // The modulo wraps the last entry to the first, e.g. minute 59 steps to 00.
        plus.addListener(SWT.Selection, e -> combo.select((combo.getSelectionIndex() + 1) % broj));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each arrow and combo is also given the state directly, not just the composite.
        for (Control c : getChildren()) {
            c.setEnabled(enabled);
        }
    }
}
