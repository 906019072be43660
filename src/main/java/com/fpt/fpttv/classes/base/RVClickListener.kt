package com.fpt.fpttv.classes.base

import android.os.Bundle
import android.view.View

/**
 * Click callbacks for list items; onSubItemClick also passes the containing item's index.
 * Every callback is optional: a listener overrides only the clicks its list reports.
 */
interface RVClickListener <in TYPE>{
    fun onItemClick(index: Int, item: TYPE?) {}

    fun onItemElementClick(index: Int, item: TYPE?) {}

    fun onSecondElementClick(index: Int, item: TYPE?) {}

    fun onItemLongClick(index: Int, item: TYPE?) {}

    fun onSubItemClick(mainIndex: Int, data: Bundle?, subIndex: Int) {}

    fun onSubItemClick(mainIndex: Int, item: TYPE?, subIndex: Int) {}

    fun onThirdElementClick(index: Int, item: TYPE?, view: View) {}
}
