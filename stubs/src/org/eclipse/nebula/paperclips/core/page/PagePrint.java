/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;

public class PagePrint extends net.sf.paperclips.PagePrint implements Print {
    public PagePrint(PageDecoration header, Print body, PageDecoration footer) {
        super(header, body, footer);
    }
}
