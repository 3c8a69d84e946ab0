/*
 * Stand-in for Realm's RealmModel (see Realm.java in this folder): marks classes the store keeps.
 */
package io.realm;

public interface RealmModel {
}
