/*
 * Checks the padding helpers, the printing of text in a printer's code page to its spool queue,
 * and the warning logged when no print service has the printer's name.
 */
package com.ralribex.restoran.stampa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.TipStampaca;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class NPrintUtilsTest {

    @Test
    void padsAndCutsToTheWidth() {
        assertEquals("  ab  ", NPrintUtils.centerText(6, "ab"));
        // With an odd gap the extra space goes to the right: width 5 for "ab" leaves 3 spaces, 1
        // before and 2 after.
        assertEquals(" ab  ", NPrintUtils.centerText(5, "ab"));
        assertEquals("ab   ", NPrintUtils.leftText(5, "ab"));
        assertEquals("   ab", NPrintUtils.rightText(5, "ab"));
        // Text longer than the width is cut, keeping its start, for leftText and centerText.
        assertEquals("Meni broj 4", NPrintUtils.leftText(11, "Meni broj 4 - Restoran"));
        // rightText gives back the 10-character amount whole at width 9.
        assertEquals("125.454,55", NPrintUtils.rightText(9, "125.454,55"));
        assertEquals("abc", NPrintUtils.centerText(3, "abcdef"));
    }

    @Test
    void printsTheCodePageBytesOncePerCopy() throws Exception {
        Stampac s = stampac("sank", "cp852");
        ReceiptSpool spool = new ReceiptSpool("SANK");
        // 2 copies of 8 single-byte characters, so 16 bytes are awaited.
        NPrintUtils.printContent("Šank čaj", s, 2);
        // cp852: Š = 0xE6, č = 0x9F (read back byte for byte as ISO-8859-1)
        assertEquals("\u00e6ank \u009faj".repeat(2), new String(spool.received(16), StandardCharsets.ISO_8859_1));
    }

    @Test
    void warnsWhenNoServiceHasThePrinterName() {
        List<String> warnings = new ArrayList<>();
        // The handler is removed in finally, so it does not go on collecting messages after this
        // test.
        Logger log = Logger.getLogger(NPrintUtils.class.getName());
        Handler h = new Handler() {
            public void publish(LogRecord r) { warnings.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        log.addHandler(h);
        try {
            NPrintUtils.printContent("x", stampac("NEMA_TAKVOG", "cp852"), 1);
        } finally {
            log.removeHandler(h);
        }
        assertEquals(List.of("Definisani printer nije pronadjen"), warnings);
    }

    /**
     * The type POSBANK80MM is fixed; only the name and the code page vary between tests.
     */
    private static Stampac stampac(String naziv, String cp) {
        Stampac s = new Stampac();
        s.setTip(TipStampaca.POSBANK80MM);
        s.setNaziv(naziv);
        s.setKodnaStrana(cp);
        return s;
    }
}
