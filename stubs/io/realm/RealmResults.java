// Stand-in for Realm's RealmResults (Realm's native core does not load on a JVM): a read-only
// list of the matching stored objects themselves.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This stub returns a fixed snapshot. Realm's results update themselves as the data changes.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    // Stable sort on a Comparable field; nulls come first when ascending
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort order) {
        Comparator<E> comparator = (a, b) -> {
            Object x = RealmQuery.getFieldValue(a, field);
            Object y = RealmQuery.getFieldValue(b, field);
            if (x == null || y == null)
                return x == null ? (y == null ? 0 : -1) : 1;
            return ((Comparable) x).compareTo(y);
        };
        if (order == Sort.DESCENDING)
            comparator = Collections.reverseOrder(comparator);
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, comparator);
        return new RealmResults<>(sorted);
    }
}
