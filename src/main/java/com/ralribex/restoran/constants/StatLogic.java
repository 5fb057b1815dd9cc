package com.ralribex.restoran.constants;

import com.ralribex.restoran.Konstante;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Number and date texts in the program's (Serbian) notation: 1.234,50 and 31.12.2013.
 */
public class StatLogic {

    private static DecimalFormat format(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Konstante.getCurLocale()));
    }

    /** Amount with grouping and 2 decimals, e.g. 1.234,50. */
    public static String getNumber02(double value) {
        return format("#,##0.00").format(value);
    }

    /** Amount with 2 decimals and no grouping, e.g. 1234,50. */
    public static String getNumber02NG(double value) {
        return format("0.00").format(value);
    }

    /** Quantity with grouping and 3 decimals, e.g. 1.234,500. */
    public static String getNumber03(double value) {
        return format("#,##0.000").format(value);
    }

    /** Reads a number written as getNumber02 writes it; text that is no number gives 0. */
    public static Double parseDouble02Suppress(String text) {
        try {
            return format("#,##0.00").parse(text.trim()).doubleValue();
        } catch (ParseException ex) {
            return 0d;
        }
    }

    /** Date as dd.MM.yyyy; no date gives "". */
    public static String getDateString(Date d) {
        return d == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(d);
    }

    /** Date and time as dd.MM.yyyy HH:mm:ss; no date gives "". */
    public static String getDateTimeString(Date d) {
        return d == null ? "" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(d);
    }
}
