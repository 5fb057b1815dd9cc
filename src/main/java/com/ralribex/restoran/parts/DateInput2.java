package com.ralribex.restoran.parts;

import com.ralribex.hotel.swt.swing2swt.components.SWTContainer;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.lang.LangUtil;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Date field (dd.MM.yyyy), created directly in the container's composite. A CalendarAdapter on
 * getControl() lets the user pick the date.
 */
public class DateInput2 {

    private static final String FORMAT = "dd.MM.yyyy";

    private final Text text;
    private final String naziv;
    private final boolean praznoDozvoljeno;

    /**
     * @param naziv the field's name, used in the error messages
     * @param pocetni the date shown at first (null: empty)
     * @param praznoDozvoljeno true when an empty field is allowed (getResult returns null)
     */
    public DateInput2(SWTContainer parent, String naziv, Date pocetni, boolean praznoDozvoljeno, RestoranServer server) {
        this.text = new Text((Composite) parent.getControl(), SWT.BORDER);
        this.naziv = naziv;
        this.praznoDozvoljeno = praznoDozvoljeno;
        setDate(pocetni);
    }

    public Text getControl() {
        return text;
    }

    public void setDate(Date date) {
        text.setText(date == null ? "" : new SimpleDateFormat(FORMAT).format(date));
    }

    public Date getResult() throws InputException {
        String s = text.getText().trim();
        if (s.isEmpty()) {
            if (praznoDozvoljeno) {
                return null;
            }
            throw new InputException(naziv + ": " + LangUtil.getLocalString("PORUKA_UNOS_JE_OBAVEZAN"));
        }
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(s, pos);
        if (date == null || pos.getIndex() != s.length()) {
            throw new InputException(naziv + ": " + LangUtil.getLocalString("PORUKA_NEISPRAVAN_DATUM"));
        }
        return date;
    }
}
