/*
 * Selectable display row for one downloaded chapter, carrying its download state, progress, sizes
 * and speed, with isFocused holding the row's focus state.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.adapter.SelectAdapter
import java.util.Date

open class ItemDownloadChapter : SelectAdapter.SelectItem() {

    var isWatched = false
    var id: String = ""
    var name: String = ""
    var number: String = ""
    var saveTime: Date = Date()
    var downloadState: Int = 0
    var progress: Int = 0
    var totalSize: Float = 1000f
    var size: Int = 0
    var speed: Int = 0
    var menuId: String = ""
    var isFocused: Boolean = false
}
