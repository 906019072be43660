package com.fpt.fpttv.ui.offline

import java.util.Comparator

class ChapterNumberComparator : Comparator<LocalChapter> {
    override fun compare(first: LocalChapter, second: LocalChapter): Int {
        // Chapter numbers are stored as strings; compare them numerically.
        return compareValues(first.number.toInt(), second.number.toInt())
    }
}
