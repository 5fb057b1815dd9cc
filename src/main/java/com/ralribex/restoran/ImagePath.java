package com.ralribex.restoran;

import java.io.File;
import java.net.URISyntaxException;

/**
 * The image folder: "slike" on the class path (src/main/resources/slike), as a file path without
 * a trailing slash.
 */
public class ImagePath {

    public static String getPath() {
        try {
            return new File(ImagePath.class.getResource("/slike").toURI()).getPath();
        } catch (URISyntaxException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
