/*
 * Mutable display row for one downloaded collection, filled by
 * DownloadUtils.convertToItemDownloadCenter. Fields that method does not set, such as speed, keep
 * these defaults, including totalSize 1000 and totalChapter 10.
 */
package com.fpt.fpttv.ui.offline

import java.util.Date

open class ItemDownloadCenter {
    var editMode: Int = 0
    var profileId:String = ""
    var id:String = ""
    var type:String = ""
    var name:String = ""
    var category:String = ""
    var saveTime:Date = Date()
    var downloadState:Int = 0
    var imgURL:String = ""
    var progress:Int = 0
    var totalSize:Float = 1000f
    var size:Int = 0
    var speed:Int = 0
    var menuId:String = ""
    var totalChapter:Int = 10
    var mpa:String = ""
    var chapterDownloading: Int = 0
    var chapterDownload:Int = 0
    var isWatched: Boolean = false //Xem roi hay chua
}
