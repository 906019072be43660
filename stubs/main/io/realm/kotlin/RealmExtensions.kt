// Stand-in for Realm's Kotlin extensions (io.realm.kotlin): the reified form of Realm.where.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

/**
 * Bounded by RealmObject here, while Realm's own extension accepts any RealmModel.
 */
inline fun <reified T : RealmObject> Realm.where(): RealmQuery<T> = this.where(T::class.java)
