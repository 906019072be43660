/*
 * Maps a VOD response into the VODItem entity. toChapterItem builds the chapter list and its
 * credit markers, and toType turns a TypeDetailVOD back into its numeric code. toVODItem reads the
 * VOD fields and swaps null or unparsable values for defaults. It also decodes the string codes
 * for type and paid status into enums, and calls toChapterItem to build the chapters.
 */
package com.fpt.fpttv.data.model.other

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.ConvertUtil
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.CreditItem
import com.fpt.fpttv.data.model.entity.CreditType
import com.fpt.fpttv.data.model.entity.IntroductionItem
import com.fpt.fpttv.data.model.entity.PaidStatus
import com.fpt.fpttv.data.model.entity.TitleItem
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.response.VOD
import com.fpt.fpttv.player.model.LogoEntity

/**
 * Each chapter becomes one ChapterItem, kept in source order, and its credits become CreditItems
 * with begin and end times converted to seconds.
 */
fun VOD.toChapterItem(): List<ChapterItem> {
    val listToProcess = mutableListOf<ChapterItem>()
    (0 until chapters.size).forEach { index ->
        val id = chapters[index].id
        val name = chapters[index].name
        val num = chapters[index].num
        val src = chapters[index].src
        val vtt = chapters[index].vtt
        // Only the string "1" marks the chapter as isD2G; null or any other value gives false.
        val isD2G = "1" == chapters[index].isD2G
        val image = chapters[index].image
        val topRightItem = chapters[index].topRightItem
        val profiles = chapters[index].profiles
        val listCredit = mutableListOf<CreditItem>().apply {
            // Counters run across all credits of the chapter
            var amount = 0
            var nextAmount = 0
            // amount counts AFTER_CREDIT entries up to and including the current one, and
            // nextAmount counts entries whose following credit has type "3". For credit types [1,
            // 3, 3], the three items get curAfterCreditIndex -1, 1, 2 and nextAfterCreditIndex 1,
            // 2, -1.
            chapters[index].credits?.forEachIndexed { creadIndex, credit ->
                val type = credit.type.let {
                    when (it) {
                        "1" -> {
                            CreditType.INTRO
                        }
                        "2" -> {
                            CreditType.CREDIT
                        }
                        "3" -> {
                            CreditType.AFTER_CREDIT
                        }
                        else -> {
                            CreditType.INTRO
                        }
                    }
                }

                if (type == CreditType.AFTER_CREDIT) {
                    amount += 1
                }

                // Looks one credit ahead, and only a following type "3" entry counts; the last
                // credit never has a next one, so its next fields stay -1.
                var nextCredit =
                    if (creadIndex < chapters[index].credits?.size?.minus(1)!! && chapters[index].credits?.get(
                            creadIndex.plus(1)
                        )?.type == "3"
                    ) {
                        nextAmount += 1
                        chapters[index].credits?.get(creadIndex.plus(1))
                    } else null

                add(
                    CreditItem(
                        creditType = type,
                        beginTime = ConvertUtil.timePlayerToSecond(credit.beginTime),
                        endTime = ConvertUtil.timePlayerToSecond(credit.endTime),
                        curAfterCreditIndex = if (amount > 0) amount else -1,
                        nextAfterCreditIndex = if (nextCredit != null && nextAmount > 0) nextAmount else -1,
                        nextAfterCreditBegin = if (nextCredit != null) ConvertUtil.timePlayerToSecond(nextCredit.beginTime) else -1
                    )
                )
            }
        }.let {
            // A chapter with no credits, or with a null credits list, gets null rather than an
            // empty list.
            if (it.isNotEmpty()) it else null
        }
        listToProcess.add(
            ChapterItem(
                id,
                name,
                num,
                src,
                vtt,
                isD2G,
                image,
                topRightItem,
                profiles,
                listCredit
            )
        )
    }
    return listToProcess
}

/**
 * Reverses the type decoding in toVODItem, with null and ERROR giving "0". Since toVODItem decodes
 * every unknown non-null code as PHIM_THEO_MUA, a code such as "7" comes back as "4".
 */
fun TypeDetailVOD?.toType(): String {
    return when (this) {
        TypeDetailVOD.PHIM_LE -> "1"
        TypeDetailVOD.PHIM_BO -> "2"
        TypeDetailVOD.PHIM_TUYEN_TAP -> "3"
        TypeDetailVOD.PHIM_THEO_MUA -> "4"
        else -> "0"
    }
}

fun VOD.toVODItem(): VODItem {
    val id = id ?: ""
    var category = ""
    var listActor = ""
    // Joins the category names twice, as "A • B" for display and "A#B" for logging, with no
    // separator after the last name.
    if (categorys.size > 0) {
        (0 until categorys.size).forEach {
            category += categorys[it].name
            listActor += categorys[it].name
            if (it != categorys.size - 1) {
                listActor += " • "
                category += "#"
            }
        }
    }

    val titleItem =
        TitleItem(
            title = title ?: "",
            category = listActor,
            categoryForLog = category,
            categoryOnly = this.category ?: ""
        )

    val introductionItem =
        IntroductionItem(
            actors = actors,
            director = director ?: "",
            lead = lead ?: "",
            summary_categorys = categorys
        )

    val image = image ?: ""
    val rating = rating ?: ""
    val trailer = isTrailer ?: ""
    val parental = parental ?: ""
    val genre = genre ?: ""
    // Missing or non-numeric audio and subtitle ids default to 9, while recordValid and
    // totalChapter below default to 1.
    val audioID = audioID?.toIntOrNull() ?: 9
    val subID = subID?.toIntOrNull() ?: 9
    val lastChapter = lastChapter ?: ""
    val localType = localType ?: ""
    val recordValue = recordValid?.toIntOrNull() ?: 1
    val totalChapter = totalChapter?.toIntOrNull() ?: 1
    val isFullChapter = isFullChapter ?: false
    // True only when the value is the string "1".
    val isFull = isFullChapter == "1"
    val audios = audios
    val type =
        when (type) {
            "1" -> TypeDetailVOD.PHIM_LE
            "2" -> TypeDetailVOD.PHIM_BO
            "3" -> TypeDetailVOD.PHIM_TUYEN_TAP
            // A missing type maps to ERROR, while any unrecognized code, not only "4", maps to
            // PHIM_THEO_MUA.
            null -> TypeDetailVOD.ERROR
            else -> {
                TypeDetailVOD.PHIM_THEO_MUA
            }
        }
    val chapters = toChapterItem()
    val placeholder = placeholder
    val packageName = packageId

    // Only "1" and "2" mean unpaid or paid; null, "0" and any other code count as free.
    val paidStatus =
        when (status) {
            null -> PaidStatus.FREE
            "0" -> PaidStatus.FREE
            "1" -> PaidStatus.UNPAID
            "2" -> PaidStatus.PAID
            else -> {
                PaidStatus.FREE
            }
        }
    val mpa = mpa ?: ""
    val showLogo = showLogo ?: ""
    val listLogo: MutableList<LogoEntity> = mutableListOf()

    // A null logo list yields an empty list, not null.
    this.listLogo?.forEach {
        listLogo.add(BaseDaggerActivity_MembersInjector.toLogoEntity(it))
    }

    return VODItem(
        id = id,
        titleItem = titleItem,
        introductionItem = introductionItem,
        image = image,
        rating = rating,
        isTrailer = trailer,
        parental = parental,
        genre = genre,
        audioID = audioID,
        subID = subID,
        lastChapter = lastChapter,
        localType = localType,
        recordValid = recordValue,
        totalChapter = totalChapter,
        isFullChapter = isFull,
        audios = audios,
        type = type,
        chapters = chapters,
        placeholder = placeholder,
        packageId = packageName,
        status = paidStatus,
        mpa = mpa,
        showLogo = showLogo,
        listLogo = listLogo
    )
}
