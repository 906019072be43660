/*
 * Holds one profile's id, image, title and its download items.
 */
package com.fpt.fpttv.ui.offline

class DownloadSectionData {
    var profileId: String = ""
    var profileImage: String = ""
    var profileTitle: String = ""
    var listData: ArrayList<ItemDownloadCenter> = arrayListOf()
}
