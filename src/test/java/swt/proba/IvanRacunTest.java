/*
 * Runs the sample receipt program with a spool named SANK in place and checks its output as Cp852
 * text cut into 48-character rows.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.restoran.stampa.ReceiptSpool;
import java.nio.charset.Charset;
import org.junit.jupiter.api.Test;

class IvanRacunTest {

    @Test
    void printsTheSampleReceiptToSankIn48CharacterRowsOfCp852() throws Exception {
        // The spool is set up before main, so it is in place when the program prints.
        ReceiptSpool spool = new ReceiptSpool("SANK");
        IvanRacun.main(new String[0]);
        // Waits for 42 rows of 48 bytes, 2016 bytes in all.
        byte[] got = spool.received(42 * 48);
        assertEquals(42 * 48, got.length);
        String text = new String(got, Charset.forName("cp852"));
        // Cp852 is one byte per character, so row 15 is characters 672 to 720.
        assertEquals("Meni broj 6 - Šank     150,00    53,00  7.950,00", text.substring(14 * 48, 15 * 48));
        assertTrue(text.endsWith("               Hvala na posjetu !               "
                + "     Software:  \"  X  Y  Z  \"  Primjerograd     "));
    }
}
