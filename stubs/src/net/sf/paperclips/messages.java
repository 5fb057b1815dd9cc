/* Stand-in: the message bundle that Debian's libpaperclips-java 1.0.4 jar leaves out (PageNumberPrint's default format reads it). */
package net.sf.paperclips;

import java.util.ListResourceBundle;

public class messages extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        return new Object[][]{{"PAGE_X_OF_Y", "Page {0} of {1}"}};
    }
}
