/*
 * Turns the API response objects into the app's entities, one mapper per type. Nullable fields
 * become empty strings, zeros or false, and "1"/"0" flags and numeric strings are parsed, so most
 * entity fields reach the screens without nulls. Only toEventItem reads the clock, through a now
 * parameter that a caller can pass in.
 */
package com.fpt.fpttv.classes.util.extension

import com.fpt.fpttv.data.model.entity.AppUpdateEntity
import com.fpt.fpttv.data.model.entity.AppUpdateType
import com.fpt.fpttv.data.model.entity.EventItem
import com.fpt.fpttv.data.model.entity.FilterCategoryEntity
import com.fpt.fpttv.data.model.entity.FilterItemEntity
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IpWanInfo
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.entity.LiveStatus
import com.fpt.fpttv.data.model.entity.PaidStatus
import com.fpt.fpttv.data.model.response.AppUpdate
import com.fpt.fpttv.data.model.response.EventDetail
import com.fpt.fpttv.data.model.response.IPTVChannel
import com.fpt.fpttv.data.model.response.IpWanResponse
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.LogoItemResponse
import com.fpt.fpttv.data.model.response.MenuCategoryFilter
import com.fpt.fpttv.data.model.response.ResponseGetLink
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.player.model.LogoEntity
import java.util.Date

/**
 * A section of the API as a home row: style and total come as strings, each item becomes a
 * HomeItem with the row's style. With isEpochCountDown the countdown is the absolute start time
 * in epoch seconds ("epoch_time_count_down", what the event posters compare with now), otherwise
 * "time_count_down". The progress of a recent item is its bookmark over its running time.
 */
fun Section2<ItemPreview2>.toHomeListItem(isEpochCountDown: Boolean): HomeListItem {
    // A missing or non-numeric style reads as 0, and the same value is handed to every item of the
    // row.
    val sectionStyle = style?.toIntOrNull() ?: 0
    // A missing or unreadable totalItem falls back to the number of items actually received.
    return HomeListItem(
        sectionStyle,
        totalItem?.toIntOrNull() ?: items.size,
        items.map { it.toHomeItem(sectionStyle, isEpochCountDown) }
    )
}

fun ItemPreview2.toHomeItem(style: Int, isEpochCountDown: Boolean): HomeItem {
    // Kept nullable: it is both the divisor for the progress and the item's timeTotal, which
    // countDown reads as seconds, with null as 0.
    val runningTime = running_time?.toLongOrNull()
    val bookmark = book_mark?.toLongOrNull() ?: 0L
    val countDown = if (isEpochCountDown) epoch_time_count_down else time_count_down
    // Progress example: bookmark "1800" over running time "3600" gives 0.5; a bookmark past the
    // end is held at 1, and a running time of 0 or missing gives 0 without dividing.
    return HomeItem(
        id = id ?: "",
        image = image ?: "",
        title = title ?: "",
        subtitle = category ?: "",
        src = src ?: "",
        vtt = vtt ?: "",
        progress = if (runningTime != null && runningTime > 0) (bookmark.toFloat() / runningTime).coerceIn(0f, 1f) else 0f,
        isLive = is_live == "1",
        timeCountDown = countDown?.toLongOrNull() ?: 0L,
        style = style,
        menuId = menuId ?: "",
        timeTotal = runningTime,
        recentLabel = chapter_name ?: ""
    )
}

/**
 * The real IP prefers the header's realIp, then its forwardedFor, then an empty string.
 */
fun IpWanResponse.toEntity(): IpWanInfo = IpWanInfo(
    realIp = header?.realIp ?: header?.forwardedFor ?: "",
    isp = isp ?: "",
    region = region ?: "",
    city = city ?: "",
    country = country ?: ""
)

/**
 * "action" 1 is an update that must be installed, 2 one that may wait, anything else none.
 * "version" is "major.minor.build"; a missing part reads 0.
 */
fun AppUpdate.toEntity(): AppUpdateEntity {
    // "2.10" gives [2, 10] and build 0; "2.x.3" gives [2, 0, 3]; a null version gives an empty
    // list and 0.0.0.
    val parts = version?.split(".")?.map { it.trim().toIntOrNull() ?: 0 } ?: emptyList()
    // The message falls back to description when it is missing.
    return AppUpdateEntity(
        title = subject ?: "",
        message = message ?: description ?: "",
        majorVersion = parts.getOrElse(0) { 0 },
        minorVersion = parts.getOrElse(1) { 0 },
        buildVersion = parts.getOrElse(2) { 0 },
        type = when (action) {
            1 -> AppUpdateType.NEW_IMPORTANT_UPDATE
            2 -> AppUpdateType.NEW_UPDATE
            else -> AppUpdateType.NO_UPDATE
        }
    )
}

/**
 * The bookmark comes in seconds as a string; "1" in is_continue_watching marks a title the
 * profile has started.
 */
fun ResponseGetLink.toLinkItem(): LinkItem = LinkItem(
    src = src,
    primaryToken = primaryToken,
    vtt = vtt,
    timeBookMark = timeBookMark.toIntOrNull() ?: 0,
    isContinueWatching = isContinueWatching == "1"
)

/**
 * Child items with a missing id or title keep their place with empty strings.
 */
fun MenuCategoryFilter.toFilterCategoryEntity(): FilterCategoryEntity = FilterCategoryEntity(
    id = id ?: "",
    title = title ?: "",
    isTop = isTop == "1",
    keyQuery = key_query ?: "",
    category = category ?: "",
    items = items.map { FilterItemEntity(it.id ?: "", it.title ?: "") }
)

/**
 * The first logo url is the one shown first, the second the one it alternates with; the corner
 * is y then x ("T"/"B" and "L"/"R", e.g. "TL"). The priority picks the built-in image used when a
 * url is missing.
 */
fun LogoItemResponse.toLogoEntity(): LogoEntity = LogoEntity(
    imageUrl = logoUrls?.getOrNull(0) ?: logoUrl ?: "",
    defaultImageType = priority ?: "",
    position = (y ?: "") + (x ?: ""),
    showLogo = showLogo ?: "",
    imageUrl1 = logoUrls?.getOrNull(1) ?: ""
)

/**
 * Flags come as "1"/"0". A channel starts unselected and shown, with no time-shift date picked.
 */
fun IPTVChannel.toItemIPTVChannel(): IPTVChannelEntity = IPTVChannelEntity(
    channelId = channelId ?: "",
    title = title ?: "",
    image = image ?: "",
    url = url ?: "",
    isTimeShift = isTimeShift == "1",
    isSelected = false,
    isShow = true,
    dateTimeShow = null,
    durationTimeShift = durationTimeShift?.toIntOrNull(),
    isShowIconTimeShift = isShowIconTimeShift == "1",
    categoryId = categoryChannelId ?: "",
    isShowLogo = isShowLogo ?: "",
    listLogo = listLogo?.map { it.toLogoEntity() } ?: listOf(),
    isPeer = isPeer == "1",
    showLogo = showLogo ?: ""
)

/**
 * The live state follows the clock: before the start it is coming, between start and end live,
 * after the end over. Status "1" is a paid event the account has not bought, "2" one it has.
 */
fun EventDetail.toEventItem(now: Long = Date().time / 1000): EventItem {
    // A missing or unreadable start counts as 0, which is before any current time, so such an
    // event is never coming soon.
    val start = epochTimeLive?.toLongOrNull() ?: 0L
    val end = epochEndTime?.toLongOrNull() ?: 0L
    // now and both bounds are epoch seconds; the default divides the millisecond clock by 1000.
    return EventItem(
        epochTimeLive = start,
        epochEndTime = end,
        isLive = when {
            // With now 1000: start 1200 gives COMING_SOON; start 500 and end 900 gives ENDED;
            // start 500 and end 2000 gives LIVE.
            now < start -> LiveStatus.COMING_SOON
            // The range starts at 1, so an end of 0 (missing) never ends the event; once it has
            // started, it stays LIVE.
            end in 1..now -> LiveStatus.ENDED
            else -> LiveStatus.LIVE
        },
        lead = lead ?: "",
        id = id ?: "",
        title = title ?: "",
        image = image ?: "",
        src = src ?: "",
        vtt = vtt ?: "",
        placeholder = placeholder,
        packageId = packageId ?: "",
        status = when (status) {
            "1" -> PaidStatus.UNPAID
            "2" -> PaidStatus.PAID
            else -> PaidStatus.FREE
        },
        endEventMessage = endEventMessage ?: "",
        isPeer = isPeer ?: false,
        showLogo = showLogo ?: "",
        listLogo = listLogo?.map { it.toLogoEntity() } ?: listOf()
    )
}
