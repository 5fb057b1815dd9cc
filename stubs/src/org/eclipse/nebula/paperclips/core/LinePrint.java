/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core;

public class LinePrint extends net.sf.paperclips.LinePrint implements Print {
    public LinePrint() {
    }

    public LinePrint(int orientation, double thickness) {
        super(orientation, thickness);
    }
}
