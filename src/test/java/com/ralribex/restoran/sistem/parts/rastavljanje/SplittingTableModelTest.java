/*
 * Exercises the model that splits a table's orders into a left side and a right side of taken
 * items. It covers the builder, per-item quantity moves, whole-side moves, the regrouping of taken
 * items into new bill items, and the two content providers that read the sides. Each test starts
 * from the setUp fixture, where the cheese is a sub-item of the pizza. The tests assert on the
 * live maps the model returns, on each item's left and right split quantities, and on the
 * initial-orders snapshot.
 */
package com.ralribex.restoran.sistem.parts.rastavljanje;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Sto;
import com.ralribex.restoran.model.Tura;
import com.ralribex.restoran.swt.extensions.contentproviders.LeftTableSplitContentProvider;
import com.ralribex.restoran.swt.extensions.contentproviders.RightTableSplitContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SplittingTableModelTest {

    /**
     * The tests check these three articles by identity (assertSame), so each one stays a distinct
     * instance.
     */
    private final Artikal pizza = new Artikal(), sir = new Artikal(), kafa = new Artikal();
    private Tura a, b;
    private StavkaRacuna x, s, y, z;
    private SplittingTableModel model;

    /**
     * Names the item "a" plus its price. When glavna is given, the link is set on both sides, so
     * the sub-item also shows up in the main item's getPodStavke list.
     */
    private static StavkaRacuna stavka(Artikal art, double kolicina, double cena, StavkaRacuna glavna) {
        StavkaRacuna i = new StavkaRacuna();
        i.setArtikal(art);
        i.setNaziv("a" + cena);
        i.setKolicina(kolicina);
        i.setCena(cena);
        if (glavna != null) {
            i.setGlavnaStavka(glavna);
            glavna.getPodStavke().add(i);
        }
        return i;
    }

    /** Order a: pizza 2 x 500 with cheese 2 x 50, coffee 1 x 120; order b: coffee 1 x 120. */
    @BeforeEach
    void setUp() {
        a = new Tura();
        b = new Tura();
        x = stavka(pizza, 2, 500, null);
        s = stavka(sir, 2, 50, x);
        y = stavka(kafa, 1, 120, null);
        z = stavka(kafa, 1, 120, null);
        a.getStavke().addAll(List.of(x, s, y));
        b.getStavke().add(z);
        x.setKolicinaZaRastavljanjeLevo(0d); // left from an earlier session (R10)
        Sto sto = new Sto();
        sto.setBroj(5);
        // The right side's new order takes 41 as its number.
        model = SplittingTableModel.builder().table(sto).nextOrderNumber(41)
                .addOrder(a, a.getStavke()).addOrder(b, b.getStavke()).build();
    }

    @Test
    void buildKeepsMainItemsLeftAndAllItemsInitially() {
        // Only the main items x, y and z are listed on the left; s is not. The initial snapshot
        // keeps all three of a's items. Building the model resets x's left quantity from 0 to its
        // full 2, and gives s 2 on the left and 0 on the right.
        assertEquals(Map.of(a, Set.of(x, y), b, Set.of(z)), model.getOrdersLeft());
        assertTrue(model.getOrdersRight().isEmpty());
        assertEquals(Set.of(x, s, y), model.getInitialOrders().get(a));
        assertEquals(2d, x.getKolicinaZaRastavljanjeLevo());
        assertEquals(0d, s.getKolicinaZaRastavljanjeDesno());
        assertEquals(2d, s.getKolicinaZaRastavljanjeLevo());
    }

    @Test
    void partialMovesGoToOneNewOrderAndAFullyTakenOrderGoesWhole() {
        Map<Tura, Set<StavkaRacuna>> left = model.getOrdersLeft(), right = model.getOrdersRight();
        // Neither a null item nor the sub-item s can be moved on its own, so the right side stays
        // empty.
        model.moveRight(null, 1d);
        model.moveRight(s, 1d);
        assertTrue(right.isEmpty());

        // Moving 1 of the pizza's 2 leaves x on both sides. The cheese follows in the same share,
        // 1 of its 2. The partly taken x goes into a single new order with no id, numbered 41.
        model.moveRight(x, 1d);
        assertEquals(1d, x.getKolicinaZaRastavljanjeLevo());
        assertEquals(1d, x.getKolicinaZaRastavljanjeDesno());
        assertEquals(1d, s.getKolicinaZaRastavljanjeDesno());
        Tura nova = right.keySet().iterator().next();
        assertNull(nova.getId());
        assertEquals(41, nova.getBrojTure());
        assertEquals(Set.of(x), right.get(nova));
        assertEquals(Set.of(x, y), left.get(a));

        // y's quantity is 1, so the first move takes it whole and it leaves a's left set. A second
        // move of the already taken y leaves both sets as they were.
        model.moveRight(y, 1d);
        model.moveRight(y, 1d);
        assertEquals(Set.of(x, y), right.get(nova));
        assertEquals(Set.of(x), left.get(a));

        // Taking the last pizza empties order a on the left. The new order then disappears, and a
        // itself stands on the right with x and y, while the cheese is counted 2 on the right.
        model.moveRight(x, 1d);
        assertEquals(Map.of(a, Set.of(x, y)), right);
        assertEquals(Map.of(b, Set.of(z)), left);
        assertEquals(0d, s.getKolicinaZaRastavljanjeLevo());
        assertEquals(2d, s.getKolicinaZaRastavljanjeDesno());

        model.moveRight(z, 1d);
        assertTrue(left.isEmpty());
        assertEquals(Set.of(a, b), right.keySet());
        // The model changes the same map instances it handed out, so anything holding them sees
        // each move.
        assertSame(left, model.getOrdersLeft());
        assertSame(right, model.getOrdersRight());
    }

    @Test
    void moveAllRightAndBack() {
        // A partial move is made first, so moveAllRight has to finish that split and not only move
        // the untouched orders.
        model.moveRight(x, 1d);
        model.moveAllRight();
        assertTrue(model.getOrdersLeft().isEmpty());
        assertEquals(Map.of(a, Set.of(x, y), b, Set.of(z)), model.getOrdersRight());
        assertEquals(2d, s.getKolicinaZaRastavljanjeDesno());
        assertEquals(0d, x.getKolicinaZaRastavljanjeLevo());

        // Moving everything back restores the full left quantities and leaves the initial snapshot
        // unchanged.
        model.moveAllLeft();
        assertTrue(model.getOrdersRight().isEmpty());
        assertEquals(Map.of(a, Set.of(x, y), b, Set.of(z)), model.getOrdersLeft());
        assertEquals(2d, x.getKolicinaZaRastavljanjeLevo());
        assertEquals(0d, s.getKolicinaZaRastavljanjeDesno());
        assertEquals(Set.of(x, s, y), model.getInitialOrders().get(a));
    }

    @Test
    void takenItemsAreGroupedIntoNewItemsFromTheRightQuantities() {
        // A second pizza with cheese, as a separate item in order b, lets the test check that
        // items of the same article from different orders are merged.
        StavkaRacuna x2 = stavka(pizza, 1, 500, null);
        stavka(sir, 1, 50, x2);
        b.getStavke().add(x2);
        model = SplittingTableModel.builder().table(new Sto()).addOrder(a, a.getStavke())
                .addOrder(b, b.getStavke()).build();
        model.moveRight(x, 1d);
        model.moveRight(x2, 1d);
        model.moveRight(y, 1d);
        Set<StavkaRacuna> taken = model.getOrdersRight().values().iterator().next();
        taken.forEach(i -> i.setKolicina(i.getKolicinaZaRastavljanjeLevo())); // as rastavi does first

        // The pizza from x and from x2 (1 each) becomes one new item with no id, quantity 2. It
        // has a single cheese sub-item of quantity 2 that points back to it. The coffee stays its
        // own item with quantity 1.
        List<StavkaRacuna> grouped = new ArrayList<>(SplittingTableModel.groupTakenItemsIntoNewItems(taken));
        assertEquals(2, grouped.size());
        StavkaRacuna p = grouped.get(0);
        assertNull(p.getId());
        assertSame(pizza, p.getArtikal());
        assertEquals(2d, p.getKolicina());
        assertEquals(1, p.getPodStavke().size());
        assertEquals(2d, p.getPodStavke().get(0).getKolicina());
        assertSame(p, p.getPodStavke().get(0).getGlavnaStavka());
        assertEquals(1d, grouped.get(1).getKolicina());
        // x still holds the 1 set just above and keeps s as its sub-item, so grouping builds new
        // items and leaves the taken ones as they are.
        assertEquals(1d, x.getKolicina());
        assertSame(x, s.getGlavnaStavka());
    }

    @Test
    void sidesListSubItemsAndSumTheMovedValue() {
        LeftTableSplitContentProvider leftCp = new LeftTableSplitContentProvider();
        RightTableSplitContentProvider rightCp = new RightTableSplitContentProvider();
        // The providers are given the live maps before any move, and they still see the later
        // changes.
        leftCp.inputChanged(null, null, model.getOrdersLeft());
        rightCp.inputChanged(null, null, model.getOrdersRight());
        assertEquals(0d, rightCp.getSum());
        model.moveRight(x, 1d);
        model.moveRight(z, 1d);
        // Each main item is listed followed by its sub-items.
        assertArrayEquals(new Object[] {x, s, y}, leftCp.getElements(null));
        assertArrayEquals(new Object[] {x, s, z}, rightCp.getElements(null));
        // Right: 1 pizza at 500, plus 1 cheese at 50, plus z at 120, gives 670. Left: the
        // remaining pizza 500, cheese 50 and y 120 also give 670.
        assertEquals(500 + 50 + 120, rightCp.getSum(), 1e-9);
        assertEquals(500 + 50 + 120, leftCp.getSum(), 1e-9);
    }
}
