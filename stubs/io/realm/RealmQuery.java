// Stand-in for Realm's RealmQuery (Realm's native core does not load on a JVM): filters the
// in-memory store, reading fields by name with reflection. A sort applies to the results
// wherever it sits in the chain.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(object -> equal(getFieldValue(object, field), value));
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.add(object -> equal(getFieldValue(object, field), value));
        return this;
    }

    // Substring match; an empty (or null) value matches every non-null field value
    public RealmQuery<E> contains(String field, String value, Case casing) {
        conditions.add(object -> {
            Object fieldValue = getFieldValue(object, field);
            if (fieldValue == null)
                return false;
            String text = fieldValue.toString();
            String part = value == null ? "" : value;
            if (casing == Case.INSENSITIVE) {
                text = text.toLowerCase(Locale.ROOT);
                part = part.toLowerCase(Locale.ROOT);
            }
            return text.contains(part);
        });
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    /**
     * This returns a snapshot taken when it is called, so objects inserted later do not appear in
     * it, unlike Realm, whose results are live and update themselves.
     */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        // Any thread may run this query in this stub, whereas Realm throws when a Realm instance
        // is used from a thread other than the one that opened it.
        synchronized (realm.store) {
            for (RealmObject object : realm.store) {
                if (clazz.isInstance(object) && matchesAll(object))
                    matches.add(clazz.cast(object));
            }
        }
        RealmResults<E> results = new RealmResults<>(matches);
        if (sortField != null)
            results = results.sort(sortField, sortOrder);
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matchesAll(Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object))
                return false;
        }
        return true;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // Reads a field by name, looking in superclasses too
    static Object getFieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in "
                + object.getClass().getSimpleName());
    }
}
