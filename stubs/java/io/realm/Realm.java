/*
 * Stand-in for Realm (io.realm:realm-android). Realm is served, but its native core does not load
 * on a JVM, so this is a small in-memory object store with only the members this app calls.
 * Objects are kept per configuration name for the app's process: Realm.init, called when the app
 * starts, begins with an empty store. Transactions run on the calling thread (executeTransactionAsync
 * too) and may nest; after each commit the results that have change listeners are queried again and
 * their listeners are told on the main thread.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static Map<String, Store> stores = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        stores = new HashMap<>();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = stores.get(configuration.name);
        if (store == null) {
            store = new Store();
            stores.put(configuration.name, store);
        }
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (store) {
                store.objects.add(object);
            }
            if (object instanceof RealmObject) {
                ((RealmObject) object).store = store;
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
    }

    public void beginTransaction() {
        store.writeLock.lock();
    }

    public void commitTransaction() {
        store.writeLock.unlock();
        store.notifyListeners();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    static final class Store {
        final List<RealmModel> objects = new ArrayList<>();
        final Set<RealmResults<?>> observed = Collections.newSetFromMap(new IdentityHashMap<>());
        private final ReentrantLock writeLock = new ReentrantLock();
        private final AtomicBoolean notifyPending = new AtomicBoolean();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private void notifyListeners() {
            if (!notifyPending.compareAndSet(false, true)) {
                return;
            }
            mainHandler.post(() -> {
                notifyPending.set(false);
                List<RealmResults<?>> toRefresh;
                synchronized (this) {
                    toRefresh = new ArrayList<>(observed);
                }
                for (RealmResults<?> results : toRefresh) {
                    results.refresh();
                }
            });
        }
    }
}
