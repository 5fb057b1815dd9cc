/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.text;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.FontData;

public class TextPrint extends net.sf.paperclips.TextPrint implements Print {
    public TextPrint(String text) {
        super(text);
    }

    public TextPrint(String text, FontData fontData) {
        super(text, fontData);
    }

    public TextPrint(String text, FontData fontData, int align) {
        super(text, fontData, align);
    }
}
