/*
 * Stand-in for Realm's RealmObject (see Realm.java in this folder): base class of stored models,
 * which can delete themselves from the store that created them.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    Realm.Store store;

    public final void deleteFromRealm() {
        synchronized (store) {
            store.objects.remove(this);
        }
    }
}
