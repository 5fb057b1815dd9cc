/*
 * Calls SWTMessage.showMessageDialog with a null parent and the text "Proba".
 */
package swt.proba;

import com.ralribex.restoran.swt.components.SWTMessage;

public class ProbaPoruka {
    public static void main(String[] args) {
        SWTMessage.showMessageDialog(null, "Proba");
    }
    
}
