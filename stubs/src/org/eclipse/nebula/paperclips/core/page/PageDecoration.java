/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;

public interface PageDecoration extends net.sf.paperclips.PageDecoration {
    Print createPrint(PageNumber pageNumber);

    /** Bridges the 1.0.4 call to the project's createPrint(PageNumber). */
    @Override
    default net.sf.paperclips.Print createPrint(net.sf.paperclips.PageNumber n) {
        return createPrint(n instanceof PageNumber ? (PageNumber) n : new PageNumber() {
            public int getPageNumber() { return n.getPageNumber(); }
            public int getPageCount() { return n.getPageCount(); }
        });
    }
}
