package com.ralribex.restoran.swt.extensions.labelproviders;

import com.ralribex.restoran.model.StavkaRacuna;

/** An item of the right side, with the quantity that goes. */
public class RightTableSplitListViewLabelProvider extends LeftTableSplitListViewLabelProvider {

    @Override
    protected Double kolicina(StavkaRacuna item) {
        return item.getKolicinaZaRastavljanjeDesno();
    }
}
