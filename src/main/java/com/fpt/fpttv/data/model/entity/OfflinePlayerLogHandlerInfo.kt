/*
 * Holds one mutable LocalChapter reference as dataChapter and nothing else.
 */
package com.fpt.fpttv.data.model.entity

import com.fpt.fpttv.ui.offline.LocalChapter

data class OfflinePlayerLogHandlerInfo(
    var dataChapter: LocalChapter
)
