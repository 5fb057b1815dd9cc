/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.FontData;

public class PageNumberPrint extends net.sf.paperclips.PageNumberPrint implements Print {
    public PageNumberPrint(PageNumber pageNumber, FontData fontData, int align) {
        super(pageNumber, fontData, align);
    }
}
