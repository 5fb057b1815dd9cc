package com.ralribex.restoran;

import com.ralribex.restoran.model.OptionBO;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * Settings of this terminal, kept in its own file bmterminal.properties in the working directory
 * (read once; every key has a default when the file or the key is absent). OptionBO keys are
 * booleans (e.g. BROJANJE_GOSTIJU=true); the theme keys hold colours as "r,g,b" and fonts as
 * "name,height,style" (style as SWT: 0 normal, 1 bold, 2 italic).
 */
public class BMTerminalSettings {

    private static final Path FILE = Paths.get("bmterminal.properties");

    private static Properties settings;

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            if (Files.isRegularFile(FILE)) {
                try (Reader in = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                    settings.load(in);
                } catch (IOException ex) {
                    Logger.getLogger(BMTerminalSettings.class.getName()).log(Level.WARNING, FILE.toAbsolutePath().toString(), ex);
                }
            }
        }
        return settings;
    }

    public static boolean getSetting(OptionBO key) {
        return Boolean.parseBoolean(settings().getProperty(key.name(), "false").trim());
    }

    public static FOTheme getFOTheme() {
        return new FOTheme(settings());
    }

    /**
     * Colours and fonts of the front-office screens.
     */
    public static class FOTheme {

        private final Properties p;

        FOTheme(Properties p) {
            this.p = p;
        }

        public RGB getBackgroundColor() {
            return rgb("TEMA_POZADINA", "230,230,230");
        }

        public RGB getButtonFontColor() {
            return rgb("TEMA_BOJA_TEKSTA_DUGMETA", "0,0,0");
        }

        public RGB getTextFontColor() {
            return rgb("TEMA_BOJA_TEKSTA", "0,0,0");
        }

        public FontData getMediumButtonFont() {
            return font("TEMA_FONT_DUGMETA", "Arial,14,1");
        }

        public FontData getNumButtonFont() {
            return font("TEMA_FONT_NUMERICKE", "Arial,24,1");
        }

        private String[] parts(String key, String def) {
            return p.getProperty(key, def).split(",");
        }

        private RGB rgb(String key, String def) {
            String[] v = parts(key, def);
            return new RGB(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()));
        }

        private FontData font(String key, String def) {
            String[] v = parts(key, def);
            return new FontData(v[0].trim(), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()));
        }
    }
}
