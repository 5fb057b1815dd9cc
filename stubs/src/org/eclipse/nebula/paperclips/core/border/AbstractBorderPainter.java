/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.border;

public abstract class AbstractBorderPainter extends net.sf.paperclips.AbstractBorderPainter implements BorderPainter {
}
