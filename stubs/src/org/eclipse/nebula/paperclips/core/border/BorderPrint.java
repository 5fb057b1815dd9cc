/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.border;

import org.eclipse.nebula.paperclips.core.Print;

public class BorderPrint extends net.sf.paperclips.BorderPrint implements Print {
    public BorderPrint(Print target, Border border) {
        super(target, border);
    }
}
