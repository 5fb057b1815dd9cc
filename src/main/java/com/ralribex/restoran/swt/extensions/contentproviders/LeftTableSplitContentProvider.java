package com.ralribex.restoran.swt.extensions.contentproviders;

import com.ralribex.restoran.model.StavkaRacuna;

/** The left side of the table split: what stays on the table. */
public class LeftTableSplitContentProvider extends TableSplitListViewContentProvider {

    @Override
    protected Double kolicina(StavkaRacuna item) {
        return item.getKolicinaZaRastavljanjeLevo();
    }
}
