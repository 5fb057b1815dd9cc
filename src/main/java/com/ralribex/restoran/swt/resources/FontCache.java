package com.ralribex.restoran.swt.resources;

import java.util.HashMap;
import java.util.Map;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Shared fonts by name, height and style. Callers never dispose them; a font of a display that
 * has been disposed is made again on the current one.
 */
public class FontCache {

    private static final Map<String, Font> fonts = new HashMap<>();

    public static synchronized Font getFont(String name, int height, int style) {
        String key = name + "|" + height + "|" + style;
        Font font = fonts.get(key);
        if (font == null || font.getDevice().isDisposed()) {
            font = new Font(Display.getDefault(), name, height, style);
            fonts.put(key, font);
        }
        return font;
    }

    public static Font getFont(FontData fontData) {
        return getFont(fontData.getName(), fontData.getHeight(), fontData.getStyle());
    }
}
