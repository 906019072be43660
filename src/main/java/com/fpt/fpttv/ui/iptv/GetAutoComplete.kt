/*
 * Fetches autocomplete suggestions for a keyword and posts them to listAutoComplete as
 * AutoCompleteEntity values. A result other than 1 shows an error dialog instead.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.AutoCompleteEntity
import com.fpt.fpttv.data.model.request.Search
import java.util.ArrayList

suspend fun IPTVViewModelv3.getAutoComplete(keyword: String) {
    val res = API.iptvService.autoComplete(
            "3.0",
            AppApplication.LANGUAGE,
            Search(keyword)
    )

    if (res.result == 1) {
        // Null data posts nothing.
        res.data?.apply {
            val rs: ArrayList<AutoCompleteEntity> = ArrayList()
            for (i in this) {
                // A missing keyword becomes an empty string, so there is one entry per response
                // item.
                rs.add(AutoCompleteEntity(i.keyword ?: ""))
            }
            listAutoComplete.postValue(rs)
        }
    } else {
        postErrorDialog(res.error?.message)
    }
}
