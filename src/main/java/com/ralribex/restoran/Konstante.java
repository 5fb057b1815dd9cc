package com.ralribex.restoran;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.swt.components.SWTMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Program-wide constants and helpers: locale and texts, VAT rates, rounding, period bounds and
 * the modal message boxes.
 */
public class Konstante {

    private static final Locale LOCALE = new Locale("sr", "RS");

    /** Locale of the texts and number notation: Serbian. */
    public static Locale getCurLocale() {
        return LOCALE;
    }

    public static ResourceBundle getBundle() {
        return ResourceBundle.getBundle("barmasterText", getCurLocale());
    }

    /** Type code of the fiscal printer (21 FLink, 22 MetaLink), from -Drestoran.tipStampaca; 0 when not set. */
    public static int getTipStampaca() {
        return Integer.getInteger("restoran.tipStampaca", 0);
    }

    /** Start of the day of d (00:00:00.000). */
    public static Date getPocetniDatum(Date d, RestoranServer server) {
        return dan(d, 0);
    }

    /** End of the day of d (23:59:59.999). */
    public static Date getKrajnjiDatum(Date d, RestoranServer server) {
        return new Date(dan(d, 1).getTime() - 1);
    }

    private static Date dan(Date d, int pomak) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, pomak);
        return c.getTime();
    }

    /** Date as MySQL reads it in SQL text: yyyy-MM-dd. */
    public static String getSQLDateFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Amount with 2 decimals, as StatLogic.getNumber02. */
    public static String getNumber2(double value) {
        return StatLogic.getNumber02(value);
    }

    /** VAT rate of the tax group as a fraction (0.2 = 20 %). */
    public static double getPdvPoPG(PoreskaGrupa pg) {
        return pg.getStopa();
    }

    /** VAT rate of the tax group in percent (20.0). */
    public static double getPGStopaProcenat(PoreskaGrupa pg) {
        return round(pg.getStopa() * 100, 2);
    }

    /** value rounded half up to the given number of decimals. */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Information message; blocks until closed. */
    public static void getPoruka(Composite parent, String text) {
        SWTMessage.showMessageDialog(parent.getShell(), text, getBundle().getString("TEXT_BARMASTER"), SWT.ICON_INFORMATION);
    }

    /** Error message; blocks until closed. */
    public static void getPoruka3(Shell parent, String text) {
        SWTMessage.showMessageDialog(parent, text, getBundle().getString("TEXT_GRESKA"), SWT.ICON_ERROR);
    }

    /** Warning message; blocks until closed. */
    public static void prikaziMessageBox(Shell parent, String text) {
        SWTMessage.showMessageDialog(parent, text, getBundle().getString("TEXT_UPOZORENJE"), SWT.ICON_WARNING);
    }

    /** Yes/No question; blocks until answered. */
    public static OdgovorDaNe getPorukaDaNe(Shell parent, String question) {
        return new OdgovorDaNe(SWTMessage.showLocalizedInfoDialog(parent, question) == SWT.YES);
    }

    /** Gives the new shell its title and returns it. */
    public static Shell makeShell(Shell shell, String title) {
        shell.setText(title);
        return shell;
    }

    public static void centerShellOnDisplay(Shell shell) {
        Rectangle d = shell.getDisplay().getPrimaryMonitor().getBounds();
        Point s = shell.getSize();
        shell.setLocation(d.x + (d.width - s.x) / 2, d.y + (d.height - s.y) / 2);
    }

    /** Answer of getPorukaDaNe. */
    public static class OdgovorDaNe {

        private final boolean odgovorPozitivan;

        OdgovorDaNe(boolean odgovorPozitivan) {
            this.odgovorPozitivan = odgovorPozitivan;
        }

        public boolean isOdgovorPozitivan() {
            return odgovorPozitivan;
        }
    }
}
