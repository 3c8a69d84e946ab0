/*
 * Stand-in for Realm's RealmObject (see Realm.java in this folder): base class of stored models.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
