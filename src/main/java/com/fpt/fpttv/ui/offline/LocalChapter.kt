/*
 * Realm-persisted record of one downloaded chapter, linked to its collection by collectionID and
 * holding download state, DRM timing and playback-position data. OfflineItem reads url, filePath
 * and downloadID from it to create the player's offline content manager.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.util.AppConfig
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID

open class LocalChapter : RealmObject() {
    @PrimaryKey
    var autoID: String = UUID.randomUUID().toString()
    /**
     * Captured from the current account when the object is constructed.
     */
    var userID:String = AppConfig.INSTANCE.accountId
    var profileId:String = ""
    var id:String = ""
    var downloadID:String = UUID.randomUUID().toString()
    var detailMenuID:String = "" //parent of episodes
    var collectionID:String = ""
    var type:String = ""
    var imgURL:String = ""
    var url:String = ""
    var is_continue:String = "0"

    var name:String = ""
    var number:String = ""
    var saveTime:Date?= Date()
    var licenseTime:Date? = Date()
    var renewTime:Date?= Date()
    var category:String = ""
    var filePath:String = ""
    /**
     * Starts at -1, unlike the 0 default in the display rows.
     */
    var downloadState:Int = -1
    var progress:Int = 0
    var drmURL:String = ""
    var isHD:Boolean = true
    var totalSize:Float = 1000f
    var size:Int = 0
    var isSyncing = false
    var isWatched = false
    var time_in_played:String = ""
    var time_playing:String = ""
    var duration:String = ""
    var audio_id:String = ""
    var sub_id:String = ""
    var season_id:String = "0"
    var lastPlayTime:Double = 0.0
    var timestamp:Date? = Date()
}
