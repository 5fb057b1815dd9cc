package com.ralribex.restoran.parts;

import com.ralribex.restoran.lang.LangUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Whole-number field, created directly in the parent.
 */
public class IntInput2 {

    private final Text text;
    private final String naziv;
    private final boolean praznoDozvoljeno;

    /**
     * @param naziv the field's name, used in the error messages
     * @param praznoDozvoljeno true when an empty field is allowed (getResult returns null)
     */
    public IntInput2(Composite parent, String naziv, boolean praznoDozvoljeno) {
        this.text = new Text(parent, SWT.BORDER);
        this.naziv = naziv;
        this.praznoDozvoljeno = praznoDozvoljeno;
    }

    public Text getControl() {
        return text;
    }

    public Integer getResult() throws InputException {
        String s = text.getText().trim();
        if (s.isEmpty()) {
            if (praznoDozvoljeno) {
                return null;
            }
            throw new InputException(naziv + ": " + LangUtil.getLocalString("PORUKA_UNOS_JE_OBAVEZAN"));
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException ex) {
            throw new InputException(naziv + ": " + LangUtil.getLocalString("PORUKA_NEISPRAVAN_BROJ"));
        }
    }
}
