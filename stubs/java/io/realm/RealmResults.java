/*
 * Stand-in for Realm's RealmResults (see Realm.java in this folder): the objects that matched a
 * query, queried again after each commit while change listeners are registered.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private List<E> items;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.items = query.matches();
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * No transaction is required here, unlike Realm, which throws IllegalStateException when data
     * is changed outside one.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = false;
        synchronized (query.store) {
            for (E object : items) {
                deleted |= query.store.objects.remove(object);
            }
        }
        items = new ArrayList<>();
        return deleted;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        synchronized (query.store) {
            query.store.observed.add(this);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            synchronized (query.store) {
                query.store.observed.remove(this);
            }
        }
    }

    void refresh() {
        items = query.matches();
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
