package com.ralribex.restoran.lang;

import com.ralribex.restoran.Konstante;

/**
 * Texts of the barmasterText bundle in the current locale.
 */
public class LangUtil {

    public static String getLocalString(String key) {
        return Konstante.getBundle().getString(key);
    }
}
