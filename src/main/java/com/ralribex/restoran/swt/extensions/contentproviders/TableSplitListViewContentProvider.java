package com.ralribex.restoran.swt.extensions.contentproviders;

import com.ralribex.restoran.model.StavkaRacuna;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lists one side of the table split (input: the side's map of orders to main items): each main
 * item with a quantity on this side, followed by its sub-items.
 */
public abstract class TableSplitListViewContentProvider implements IStructuredContentProvider {

    private Map<?, ? extends Collection<StavkaRacuna>> input = Collections.emptyMap();

    /** The item's quantity on this side. */
    protected abstract Double kolicina(StavkaRacuna item);

    @SuppressWarnings("unchecked")
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        input = newInput == null ? Collections.emptyMap() : (Map<?, ? extends Collection<StavkaRacuna>>) newInput;
    }

    private Stream<StavkaRacuna> stavke() {
        return input.values().stream().flatMap(Collection::stream).filter(i -> kolicina(i) > 0)
                .flatMap(i -> Stream.concat(Stream.of(i), i.getPodStavke().stream()));
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return stavke().toArray();
    }

    /** Value of this side: quantity on this side times the price after discount, sub-items included. */
    public double getSum() {
        return stavke().mapToDouble(i -> kolicina(i) * i.getPriceWithDiscount()).sum();
    }
}
