/*
 * Adds Realm extensions that wrap the instance in a DatabaseDao, and RealmResults extensions that
 * wrap the results in LiveRealmData.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.utils

import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.LiveRealmData
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.DatabaseDao
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * Builds a new DatabaseDao on every call.
 */
fun Realm.recentModel(): DatabaseDao {
    return DatabaseDao(this)
}

/**
 * Built the same way as recentModel.
 */
fun Realm.allModel(): DatabaseDao {
    return DatabaseDao(this)
}

/**
 * Wraps these results in a new LiveRealmData.
 */
fun <T : RealmModel> RealmResults<T>.asLiveData(): LiveRealmData<T> = LiveRealmData(this)
