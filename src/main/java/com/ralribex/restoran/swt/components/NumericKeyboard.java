package com.ralribex.restoran.swt.components;

import com.ralribex.restoran.BMTerminalSettings;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.swt.resources.FontCache;
import java.text.DecimalFormatSymbols;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * On-screen keypad: 0-9, optionally the decimal separator, backspace and optionally a confirm
 * key that sends Enter. Each key posts a key press and release with its character (Display.post),
 * so the focused field gets it as typed input; the keys never take the focus.
 */
public class NumericKeyboard extends Composite {

    private final Control cilj;

    /**
     * @param decimalna adds the key of the locale's decimal separator
     * @param potvrda adds the confirm key, captioned potvrdaText
     * @param cilj the field that gets the keys (focused first); null for the focused control
     */
    public NumericKeyboard(Composite parent, int style, boolean decimalna, boolean potvrda, String potvrdaText, Control cilj) {
        super(parent, style);
        this.cilj = cilj;
        setLayout(new GridLayout(3, true));
        BMTerminalSettings.FOTheme tema = BMTerminalSettings.getFOTheme();
        Font font = FontCache.getFont(tema.getNumButtonFont());
        Color boja = new Color(tema.getButtonFontColor());
        for (char c : "789456123".toCharArray()) {
            taster(String.valueOf(c), c, SWT.NONE, font, boja);
        }
        if (decimalna) {
            char zarez = DecimalFormatSymbols.getInstance(Konstante.getCurLocale()).getDecimalSeparator();
            taster(String.valueOf(zarez), zarez, SWT.NONE, font, boja);
        }
        ((GridData) taster("0", '0', SWT.NONE, font, boja).getLayoutData()).horizontalSpan = decimalna ? 1 : 2;
        taster("", SWT.BS, SWT.ARROW | SWT.LEFT, font, boja).setPadding(16);
        if (potvrda) {
            ImageButton b = taster(potvrdaText, SWT.CR, SWT.NONE, FontCache.getFont(tema.getMediumButtonFont()), boja);
            ((GridData) b.getLayoutData()).horizontalSpan = 3;
        }
    }

    private ImageButton taster(String text, char c, int style, Font font, Color boja) {
        ImageButton b = new ImageButton(this, SWT.NO_FOCUS | style);
        b.setText(text);
        b.setFont(font);
        b.setForeground(boja);
        b.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        b.addListener(SWT.Selection, e -> posalji(c));
        return b;
    }

    private void posalji(char c) {
        if (cilj != null) {
            cilj.setFocus();
        }
        for (int tip : new int[] {SWT.KeyDown, SWT.KeyUp}) {
            Event k = new Event();
            k.type = tip;
            // GTK takes Backspace and Enter by their key code; other keys by the character.
            k.keyCode = c;
            k.character = c;
            getDisplay().post(k);
        }
    }
}
