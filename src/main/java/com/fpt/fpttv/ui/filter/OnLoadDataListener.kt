/*
 * Callback through which loaded menu category filters are handed back to a caller.
 */
package com.fpt.fpttv.ui.filter

import com.fpt.fpttv.data.model.response.MenuCategoryFilter

interface OnLoadDataListener {
    fun onLoadDataDone(items: List<MenuCategoryFilter>)
}
