/*
 * Loads the base and the English property bundles from the class path, runs MissingTranslation and
 * reads the file it writes into the share folder. There must be one line per base key; the first
 * lines, as many as there are English keys, must carry English values, the rest base values.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class MissingTranslationTest {

    @Test
    void writesTranslatedKeysFirstThenUntranslated() throws Exception {
        Properties sr = load("barmasterText.properties");
        Properties en = load("barmasterText_en_US.properties");
        // On a file system whose separator is '/', this is one folder name in the working folder;
        // mkdirs is false when it already exists, so the folder is removed only if this test made
        // it.
        File share = new File("\\\\share-pc.example\\BarMaster");
        boolean created = share.mkdirs();
        File out = new File(share, "ZA-ENGLISCH-PREVOD.txt");
        try {
            MissingTranslation.main(new String[0]);
            List<String> lines = Files.readAllLines(out.toPath());
            assertEquals(sr.size(), lines.size());
            int translated = en.size();
            for (int i = 0; i < lines.size(); i++) {
                // The limit of 2 keeps any '=' inside a value.
                String key = lines.get(i).split("=", 2)[0];
                Properties expected = i < translated ? en : sr;
                assertEquals(key + "=" + expected.getProperty(key), lines.get(i));
            }
            // A key without English text must appear among the base-value lines.
            assertTrue(lines.subList(translated, lines.size()).contains("TEXT_BARMASTER=Restoran"));
        } finally {
            out.delete();
            if (created) {
                share.delete();
            }
        }
    }

    private static Properties load(String name) throws Exception {
        Properties p = new Properties();
        try (InputStream is = MissingTranslationTest.class.getClassLoader().getResourceAsStream(name)) {
            p.load(is);
        }
        return p;
    }
}
