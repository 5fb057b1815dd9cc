/*
 * Creates a PrijemnicaStavka whose only set property is the given redniBroj.
 */
package swt.proba;

import com.ralribex.restoran.model.PrijemnicaStavka;

public class MockData {

    private static final PrijemnicaStavka makeFakePrijemnicaStavka(int redniBroj) {
        PrijemnicaStavka ps = new PrijemnicaStavka();
        ps.setRedniBroj(redniBroj);
        
        return ps;
    }

}
