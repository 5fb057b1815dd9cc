/*
 * Reads a setting through the named query by name, then checks that JPAProba1 prints exactly that
 * setting and its current value.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Setting;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.Test;

class JPAProba1Test {

    @Test
    void printsTheShippedSettingFoundThroughItsOwnParameter() {
        // The expected value comes from a separate entity manager, closed before main runs.
        EntityManager em = JPAUtil.getRestEm();
        Setting s = em.createNamedQuery("Setting.selectSettingByName", Setting.class)
                .setParameter("n", "FIRMA_SPREMACICE").getSingleResult();
        em.close();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is captured in a buffer and restored in finally even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            JPAProba1.main();
        } finally {
            System.setOut(out);
        }
        // trim drops the trailing line separator.
        assertEquals("singleResult = FIRMA_SPREMACICE = " + s.getActual(), buf.toString().trim());
    }
}
