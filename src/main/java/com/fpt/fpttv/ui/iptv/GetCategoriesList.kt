/*
 * Fetches IPTV categories and posts them to categoriesList. A synthetic entry with id "-1" and
 * flag true is placed before the fetched items. A result other than 1 is sent to postError.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.response.IPTVCategory

suspend fun IPTVViewModelv3.getCategoriesList() {
    val res = API.iptvService.getCategoriesList("3.0", AppApplication.LANGUAGE)
    if (res.result == 1) {
        res.data?.apply {
            // Null data or null items posts nothing and reports no error.
            val items = this.items ?: return@apply
            categoriesList.postValue(arrayListOf<IPTVCategory>().apply {
                add(IPTVCategory(
                    "-1",
                    "T\u1ea5t c\u1ea3 k\u00eanh",
                    true
                ))

                addAll(items)
            })
        }
    } else {
        postError(res.error?.message)
    }
}
