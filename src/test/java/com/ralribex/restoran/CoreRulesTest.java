/*
 * Checks shared rules: the Serbian number and date formats of StatLogic, the VAT rates and
 * rounding of Konstante, and that RestoranServer.getSetting gives null once no row carries the
 * option's name.
 */
package com.ralribex.restoran;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Option;

import java.util.GregorianCalendar;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

class CoreRulesTest {

    @Test
    void serbianNumbersAndDates() {
        // Thousands are grouped with dots and the decimal mark is a comma; getNumber02NG drops the
        // grouping and getNumber03 keeps three decimals.
        assertEquals("1.234.567,50", StatLogic.getNumber02(1234567.5));
        assertEquals(1234567.5, StatLogic.parseDouble02Suppress("1.234.567,50"));
        assertEquals(250.0, StatLogic.parseDouble02Suppress("250"));
        // A string that does not parse yields 0.0 instead of an exception.
        assertEquals(0.0, StatLogic.parseDouble02Suppress("abc"));
        assertEquals("1234,50", StatLogic.getNumber02NG(1234.5));
        assertEquals("2,500", StatLogic.getNumber03(2.5));
        // GregorianCalendar counts months from 0, so 2 is March; a null date gives an empty
        // string.
        assertEquals("05.03.2013", StatLogic.getDateString(new GregorianCalendar(2013, 2, 5).getTime()));
        assertEquals("", StatLogic.getDateString(null));
    }

    @Test
    void vatPerGroupAndRounding() {
        assertEquals(0.2, Konstante.getPdvPoPG(PoreskaGrupa.DJ));
        assertEquals(10.0, Konstante.getPGStopaProcenat(PoreskaGrupa.E));
        assertEquals(0.0, Konstante.getPGStopaProcenat(PoreskaGrupa.A));
        // As a double, 1.005 lies just below 1.005, yet the expected 1.01 and -2.68 show that
        // halves round away from zero.
        assertEquals(1.01, Konstante.round(1.005, 2));
        assertEquals(-2.68, Konstante.round(-2.675, 2));
    }

    @Test
    void getSettingIsNullWithoutRow() {
        RestoranServer server = new RestoranServer();
        EntityManager em = server.getBase();
        assertNotNull(server.getSetting(Option.FIRMA_SPREMACICE));
        em.getTransaction().begin();
        try {
            // Renaming the row inside the transaction hides it from getSetting, and the rollback
            // in finally gives the row its name back.
            em.createQuery("UPDATE Setting s SET s.name = 'X_PROBA' WHERE s.name = :n")
                    .setParameter("n", Option.FIRMA_SPREMACICE.getName()).executeUpdate();
            assertNull(server.getSetting(Option.FIRMA_SPREMACICE));
        } finally {
            em.getTransaction().rollback();
        }
    }
}
