/*
 * Checks the mappers from API responses to entities: Section2.toHomeListItem, AppUpdate.toEntity,
 * stringTimeToDateTime and Int.toAddress.
 */
package com.fpt.fpttv.classes.util.extension

import com.fpt.fpttv.data.model.entity.AppUpdateType
import com.fpt.fpttv.data.model.response.AppUpdate
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.Section2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MappingKtTest {

    /**
     * Every item shares the same menu id, label and other fixed fields; only these six nullable
     * strings vary.
     */
    private fun item(id: String, bookmark: String?, running: String?, live: String?, countDown: String?, epoch: String?) =
        ItemPreview2("menu-2", id, "Title $id", "http://src/$id", "", "http://img/$id", "Phim", "", live,
            countDown, running, bookmark, "Tap 3", "0", epoch)

    @Test
    fun sectionBecomesHomeRowWithProgressAndCountDown() {
        val section = Section2("4", "25", listOf(
            item("a", "900", "3600", "0", "120", "1700000000"),
            item("b", null, null, "1", null, null)))

        // true takes the count-down from the epoch field; the last assertion calls the same
        // section with false.
        val epochRow = section.toHomeListItem(true)
        assertEquals(4, epochRow.style)
        assertEquals(25, epochRow.total)
        val first = epochRow.listItem[0]
        // Progress is bookmark over running time: 900 / 3600 = 0.25.
        assertEquals(0.25f, first.progress, 0.0001f)
        assertEquals(1700000000L, first.timeCountDown)
        // The section's style string "4" becomes the Int style of both the row and its items.
        assertEquals(4, first.style)
        assertEquals("menu-2", first.menuId)
        assertEquals("Tap 3", first.recentLabel)
        assertTrue(epochRow.listItem[1].isLive)
        // A null bookmark and null running time give progress 0, not an error.
        assertEquals(0f, epochRow.listItem[1].progress, 0f)

        // With false, the count-down comes from the countDown field instead: 120.
        assertEquals(120L, section.toHomeListItem(false).listItem[0].timeCountDown)
    }

    @Test
    fun updateActionAndVersionAndScheduleTimes() {
        val forced = AppUpdate(1, "New", "Please update", null, "3.12.7").toEntity()
        // A first argument of 1 gives NEW_IMPORTANT_UPDATE, and the version string "3.12.7" splits
        // into major 3, minor 12, build 7. A first argument of 0 gives NO_UPDATE.
        assertEquals(AppUpdateType.NEW_IMPORTANT_UPDATE, forced.type)
        assertEquals(listOf(3, 12, 7), listOf(forced.majorVersion, forced.minorVersion, forced.buildVersion))
        assertEquals(AppUpdateType.NO_UPDATE, AppUpdate(0, null, null, "later", "4").toEntity().type)

        val day = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 22, 30, 15) }
        // Only hour and minute come from the string. Year, month and day come from the given
        // Calendar, and seconds become 0.
        val start = Calendar.getInstance().apply { time = stringTimeToDateTime("08:45", day) }
        assertEquals(listOf(2026, Calendar.MARCH, 5, 8, 45, 0),
            listOf(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), start.get(Calendar.SECOND)))
        // The Calendar passed in keeps its own hour, so the function leaves its argument
        // unchanged.
        assertEquals(22, day.get(Calendar.HOUR_OF_DAY))

        // The lowest byte becomes the first number of the result: 0xC0 is 192, then 0xA8 is 168.
        assertEquals("192.168.1.1", 0x0101A8C0.toAddress())
    }
}
