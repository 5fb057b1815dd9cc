/*
 * Runs StampaBlokova.main with System.out captured. It checks that one hex line is printed per
 * character of the block and that a ReceiptSpool named "DAT" receives the block 50 times, decoded
 * as cp437.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralribex.restoran.stampa.ReceiptSpool;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class StampaBlokovaTest {

    @Test
    void dumpsTheBlockAsHexThenSendsItFiftyTimesToDat() throws Exception {
        String block = "1111111111111111\n".repeat(37) + "\u001bi";
        ReceiptSpool spool = new ReceiptSpool("DAT");
        PrintStream out = System.out;
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        System.setOut(new PrintStream(dump, true));
        try {
            StampaBlokova.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] hex = dump.toString().split("\\R");
        // There are 37 lines of 17 characters plus ESC and 'i', so 37 × 17 + 2 = 631 hex lines,
        // and the next-to-last line is ESC, 1B.
        assertEquals(block.length(), hex.length);
        assertEquals("1B", hex[hex.length - 2]);
        assertEquals(block.repeat(50), new String(spool.received(50 * block.length()), "cp437"));
    }
}
