package Stampa.core;

import com.ralribex.restoran.ImagePath;
import java.util.HashMap;
import java.util.Map;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shared images loaded by file name from the image folder (ImagePath). Callers never dispose them.
 */
public class ImageCache {

    private static final Map<String, Image> images = new HashMap<>();

    public static synchronized Image getImage(String name) {
        Image image = images.get(name);
        if (image == null || image.getDevice().isDisposed()) {
            image = new Image(Display.getDefault(), ImagePath.getPath() + "/" + name);
            images.put(name, image);
        }
        return image;
    }
}
