/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core.border;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

public interface Border extends net.sf.paperclips.Border {
    @Override
    BorderPainter createPainter(Device device, GC gc);
}
