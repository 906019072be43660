/*
 * Sorts items by the Int value of their number; any item that isn't a LocalChapter fails the cast.
 */
package com.fpt.fpttv.ui.player

import com.fpt.fpttv.ui.offline.LocalChapter
import java.util.Comparator

class ChapterOrderComparator<T>: Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as LocalChapter).number.toInt(), (o2 as LocalChapter).number.toInt())
    }
}
