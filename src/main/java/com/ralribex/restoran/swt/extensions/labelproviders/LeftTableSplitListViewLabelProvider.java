/*
 * Formats one item of a split list as its name, the quantity on this side and its price after
 * discount, with sub-items indented. Subclasses only override kolicina to show another side's
 * quantity.
 */
package com.ralribex.restoran.swt.extensions.labelproviders;

import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.StavkaRacuna;

import org.eclipse.jface.viewers.LabelProvider;

/** An item of the left side: name, quantity that stays and price; sub-items indented. */
public class LeftTableSplitListViewLabelProvider extends LabelProvider {

    protected Double kolicina(StavkaRacuna item) {
        return item.getKolicinaZaRastavljanjeLevo();
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof StavkaRacuna)) {
            return super.getText(element);
        }
        StavkaRacuna s = (StavkaRacuna) element;
        // Only items with a main item get the indent and plus sign, so sub-items read as belonging
        // to the row above.
        return (s.getGlavnaStavka() == null ? "" : "      + ") + s.getNaziv() + "   "
                + StatLogic.getNumber03(kolicina(s)) + " x " + StatLogic.getNumber02(s.getPriceWithDiscount());
    }
}
