package com.ralribex.restoran.sistem.parts.rastavljanje;

import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Sto;
import com.ralribex.restoran.model.Tura;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The split of one table's orders between the left side (stays) and the right side (paid or moved).
 * The map values hold main items only; their sub-items go with them. Every item carries what
 * stays (kolicinaZaRastavljanjeLevo) and what goes (kolicinaZaRastavljanjeDesno). An order with
 * nothing left goes right whole; items taken from orders that stay go into one new order.
 * Orders and items are compared by identity.
 */
public class SplittingTableModel {

    private final Sto table;
    private final Integer nextOrderNumber;
    /** Orders with all their given items, as loaded. */
    private final Map<Tura, Set<StavkaRacuna>> initialOrders = new LinkedHashMap<>();
    /** Orders with all their main items. */
    private final Map<Tura, Set<StavkaRacuna>> mainItems = new LinkedHashMap<>();
    private final Map<Tura, Set<StavkaRacuna>> ordersLeft = new LinkedHashMap<>();
    private final Map<Tura, Set<StavkaRacuna>> ordersRight = new LinkedHashMap<>();
    private Tura newOrder;

    private SplittingTableModel(Sto table, Integer nextOrderNumber) {
        this.table = table;
        this.nextOrderNumber = nextOrderNumber;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<Tura, Set<StavkaRacuna>> getOrdersLeft() {
        return ordersLeft;
    }

    public Map<Tura, Set<StavkaRacuna>> getOrdersRight() {
        return ordersRight;
    }

    public Map<Tura, Set<StavkaRacuna>> getInitialOrders() {
        return initialOrders;
    }

    /** Moves up to quantity of a main item that is still on the left; anything else is ignored. */
    public void moveRight(Object element, Double quantity) {
        if (!(element instanceof StavkaRacuna)) {
            return;
        }
        StavkaRacuna item = (StavkaRacuna) element;
        Tura order = ordersLeft.entrySet().stream().filter(e -> e.getValue().contains(item))
                .map(Map.Entry::getKey).findFirst().orElse(null);
        if (order == null) {
            return;
        }
        double levo = item.getKolicinaZaRastavljanjeLevo();
        double t = Math.min(quantity, levo);
        split(item, t == levo ? item.getKolicina() : item.getKolicinaZaRastavljanjeDesno() + t);
        Set<StavkaRacuna> left = ordersLeft.get(order);
        if (item.getKolicinaZaRastavljanjeLevo() == 0d) {
            left.remove(item);
        }
        if (left.isEmpty()) {
            ordersLeft.remove(order);
            if (newOrder != null && ordersRight.containsKey(newOrder)) {
                ordersRight.get(newOrder).removeAll(mainItems.get(order));
            }
            ordersRight.put(order, new LinkedHashSet<>(mainItems.get(order)));
        } else {
            if (newOrder == null) {
                newOrder = new Tura();
                newOrder.setBrojTure(nextOrderNumber);
                newOrder.setBrojStola(table.getBroj());
            }
            ordersRight.computeIfAbsent(newOrder, k -> new LinkedHashSet<>()).add(item);
        }
        ordersRight.values().removeIf(Set::isEmpty);
    }

    /** Everything goes right, each order whole. */
    public void moveAllRight() {
        ordersRight.clear();
        mainItems.forEach((order, items) -> {
            items.forEach(i -> split(i, i.getKolicina()));
            ordersRight.put(order, new LinkedHashSet<>(items));
        });
        ordersLeft.clear();
    }

    /** Back to the state after build(). */
    public void moveAllLeft() {
        ordersRight.clear();
        ordersLeft.clear();
        mainItems.forEach((order, items) -> {
            items.forEach(i -> split(i, 0d));
            ordersLeft.put(order, new LinkedHashSet<>(items));
        });
    }

    /** Sets what goes right of a main item; its sub-items go in the same proportion. */
    private static void split(StavkaRacuna item, double desno) {
        double k = item.getKolicina();
        item.setKolicinaZaRastavljanjeDesno(desno);
        item.setKolicinaZaRastavljanjeLevo(desno == k ? 0d : k - desno);
        for (StavkaRacuna sub : item.getPodStavke()) {
            double d = desno == k ? sub.getKolicina() : sub.getKolicina() * desno / k;
            sub.setKolicinaZaRastavljanjeDesno(d);
            sub.setKolicinaZaRastavljanjeLevo(desno == k ? 0d : sub.getKolicina() - d);
        }
    }

    /**
     * New main items (with new sub-items) of the quantities taken from the given items; lines of
     * the same article, name and price with the same sub-items are joined. The given items are
     * not changed.
     */
    public static Collection<StavkaRacuna> groupTakenItemsIntoNewItems(Collection<StavkaRacuna> takenItems) {
        Map<List<Object>, StavkaRacuna> grouped = new LinkedHashMap<>();
        for (StavkaRacuna item : takenItems) {
            List<Object> key = new ArrayList<>(key(item));
            item.getPodStavke().forEach(sub -> key.add(key(sub)));
            StavkaRacuna same = grouped.get(key);
            if (same == null) {
                StavkaRacuna copy = copy(item);
                for (StavkaRacuna sub : item.getPodStavke()) {
                    StavkaRacuna subCopy = copy(sub);
                    subCopy.setGlavnaStavka(copy);
                    copy.getPodStavke().add(subCopy);
                }
                grouped.put(key, copy);
            } else {
                add(same, item);
                for (int i = 0; i < item.getPodStavke().size(); i++) {
                    add(same.getPodStavke().get(i), item.getPodStavke().get(i));
                }
            }
        }
        return grouped.values();
    }

    private static List<Object> key(StavkaRacuna item) {
        return Arrays.asList(item.getArtikal(), item.getNaziv(), item.getCena());
    }

    private static void add(StavkaRacuna to, StavkaRacuna from) {
        to.setKolicina(to.getKolicina() + from.getKolicinaZaRastavljanjeDesno());
    }

    private static StavkaRacuna copy(StavkaRacuna item) {
        StavkaRacuna copy = new StavkaRacuna();
        copy.setArtikal(item.getArtikal());
        copy.setNaziv(item.getNaziv());
        copy.setCena(item.getCena());
        copy.setKolicina(item.getKolicinaZaRastavljanjeDesno());
        copy.setBrojStola(item.getBrojStola());
        copy.setSaStola(item.getSaStola());
        copy.setRacun(item.getRacun());
        return copy;
    }

    public static class Builder {

        private Sto table;
        private Integer nextOrderNumber;
        private final Map<Tura, Set<StavkaRacuna>> orders = new LinkedHashMap<>();

        public Builder table(Sto table) {
            this.table = table;
            return this;
        }

        public Builder nextOrderNumber(Integer next) {
            this.nextOrderNumber = next;
            return this;
        }

        /** The order with its items (sub-items may be among them); all of it starts on the left. */
        public Builder addOrder(Tura order, Collection<? extends StavkaRacuna> items) {
            orders.put(order, new LinkedHashSet<>(items));
            return this;
        }

        public SplittingTableModel build() {
            SplittingTableModel model = new SplittingTableModel(table, nextOrderNumber);
            model.initialOrders.putAll(orders);
            orders.forEach((order, items) -> {
                Set<StavkaRacuna> mains = new LinkedHashSet<>();
                items.stream().filter(i -> i.getGlavnaStavka() == null).forEach(mains::add);
                if (!mains.isEmpty()) {
                    model.mainItems.put(order, mains);
                }
            });
            model.moveAllLeft();
            return model;
        }
    }
}
