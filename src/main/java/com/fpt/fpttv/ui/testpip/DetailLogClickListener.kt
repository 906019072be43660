/*
 * Gives the debug log list a listener whose methods, including both onSubItemClick overloads, take
 * the position and item or bundle and return without doing anything, so taps, long presses and
 * element clicks on entries change nothing.
 */
package com.fpt.fpttv.ui.testpip

import android.os.Bundle
import android.view.View

import com.fpt.fpttv.classes.base.RVClickListener

// Debug log items have no click actions.
class DetailLogClickListener : RVClickListener<String> {
    override fun onItemClick(pos: Int, data: String?) {

    }

    override fun onItemLongClick(pos: Int, data: String?) {

    }

    override fun onSubItemClick(subPos: Int, data: String?, parentPos: Int) {

    }

    override fun onItemElementClick(pos: Int, data: String?) {

    }

    override fun onSecondElementClick(pos: Int, data: String?) {

    }

    override fun onSubItemClick(pos: Int, bundle: Bundle?, parentPos: Int) {

    }

    override fun onThirdElementClick(pos: Int, data: String?, itemView: View) {

    }

}
