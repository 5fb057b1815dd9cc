/* Stand-in: thin adapter of the PaperClips 2.x API the project calls, over Debian's net.sf.paperclips 1.0.4 (libpaperclips-java). */
package org.eclipse.nebula.paperclips.core;

import org.eclipse.swt.graphics.ImageData;

public class ImagePrint extends net.sf.paperclips.ImagePrint implements Print {
    public ImagePrint(ImageData imageData) {
        super(imageData);
    }
}
