package com.fpt.fpttv.ui.offline

import java.util.Comparator

class ChapterNumberComparator : Comparator<LocalChapter> {
    override fun compare(p0: LocalChapter, p1: LocalChapter): Int {
        // Chapter numbers are stored as strings; compare them numerically.
        return compareValues(p0.number.toInt(), p1.number.toInt())
    }
}
