// Stand-in for Realm (Realm's native core does not load on a JVM): an in-memory store per
// configuration name, kept for the life of the process. It holds the inserted objects themselves,
// so changes made to queried objects stay. All access synchronizes on the store.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, List<RealmObject>> stores = new HashMap<>();

    final List<RealmObject> store;

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        // Nothing to load
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // Each instance is asked for by its configuration
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (stores) {
            List<RealmObject> store = stores.get(configuration.getName());
            if (store == null) {
                store = new ArrayList<>();
                stores.put(configuration.getName(), store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    // The whole transaction holds the store lock, so other threads see it complete or not at all
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public void deleteAll() {
        synchronized (store) {
            store.clear();
        }
    }

    /**
     * This stub works outside a transaction, unlike Realm, which throws IllegalStateException
     * unless a write transaction is open.
     */
    public void insert(Collection<? extends RealmObject> objects) {
        synchronized (store) {
            store.addAll(objects);
        }
    }
}
