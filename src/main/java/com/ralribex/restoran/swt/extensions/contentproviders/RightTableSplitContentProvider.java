package com.ralribex.restoran.swt.extensions.contentproviders;

import com.ralribex.restoran.model.StavkaRacuna;

/** The right side of the table split: what is paid or moved. */
public class RightTableSplitContentProvider extends TableSplitListViewContentProvider {

    @Override
    protected Double kolicina(StavkaRacuna item) {
        return item.getKolicinaZaRastavljanjeDesno();
    }
}
