/*
 * Realm-persisted group of downloaded chapters for one title, owning them through listChapter;
 * DownloadUtils turns it into an ItemDownloadCenter row.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.util.AppConfig
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID

open class LocalCollection : RealmObject() {
    @PrimaryKey
    var autoID: String = UUID.randomUUID().toString()
    /**
     * userID and profileId take the current AppConfig values when the object is constructed.
     */
    var userID:String = AppConfig.INSTANCE.accountId
    var profileId:String = AppConfig.INSTANCE.profileId
    var id:String = ""
    var detailMenuID:String = ""
    var type:String = ""
    var imgURL:String = ""
    var listChapter:RealmList<LocalChapter> = RealmList()

    var name:String = ""
    var category:String = ""
    /**
     * Nullable, but convertToItemDownloadCenter requires it to be set.
     */
    var saveTime:Date?= Date()
    var totalChapter:Int = 10
    var mpa:String = ""
    var isWatched = false
}
