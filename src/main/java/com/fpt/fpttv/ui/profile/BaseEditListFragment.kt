/*
 * Abstract base for a fragment whose list of selectable items can switch into an edit mode for
 * bulk deletion. The subclass supplies the edit icon, an optional option group, the adapter in
 * mAdapter and the confirm dialog. initViews wires the edit icon and the all, delete and back
 * buttons, which all work through changeEditMode and the adapter's selection count. changeEditMode
 * pushes the flag into the adapter and into every SelectItem. changeSelect and updateCountTitle
 * keep the delete button's label matched to the selection. mAdapter must be assigned before any of
 * these run or are clicked.
 */
package com.fpt.fpttv.ui.profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.ui.notification.model.HasAvailableID
import vn.belvelin.truyenhinh.foxy.R

abstract class BaseEditListFragment : BaseFragment() {

    abstract val absImgEdit: ImageView
    abstract val absGroupOption: View?

    lateinit var mAdapter: SelectAdapter

    /**
     * Mirrored into mAdapter.isEditMode by changeEditMode; changeSelect reads the adapter's copy,
     * not this field.
     */
    var mEditMode: Boolean = false
    var customSnackBar: CustomSnackbar? = null

    override fun initViews() {
        BaseDaggerActivity_MembersInjector.visible(absImgEdit)
        absImgEdit.setOnClickListener {
            changeEditMode(!mEditMode)
        }

        // With nothing selected this only leaves edit mode; otherwise the subclass is asked to
        // confirm with deleteAll = true.
        view?.findViewById<Button>(R.id.btnAll)?.setOnClickListener {
            if (mAdapter.onCountSelect() == 0) {
                changeEditMode(false)
            } else {
                showConfirmDialog(true)
            }
        }

        view?.findViewById<Button>(R.id.btnDelete)?.setOnClickListener {
            // A null or empty list makes the click do nothing; with items but no selection it also
            // does nothing.
            if (mAdapter.listData.isNullOrEmpty()) return@setOnClickListener
            if (mAdapter.onCountSelect() > 0) {
                showConfirmDialog(false)
            }
        }

        // With no selection, back exits edit mode; with a selection it stays in edit mode and only
        // clears the selection.
        view?.findViewById<ImageView>(R.id.btnBack)?.setOnClickListener {
            if (mAdapter.onCountSelect() == 0) {
                changeEditMode(false)
            } else {
                changeEditMode(true)
                mAdapter.cancelAllSelect()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun changeEditMode(editMode: Boolean) {
        // Items and the icon are touched only on a real change, but the option group and the count
        // title are refreshed on every call.
        if (editMode != mEditMode) {
            mEditMode = editMode
            mAdapter.isEditMode = mEditMode
            // Entries that are not SelectItem are left untouched. Selectable items get state 2 in
            // edit mode and 0 outside it.
            mAdapter.listData.filterIsInstance<SelectAdapter.SelectItem>().forEach {
                if (editMode) it.editMode = 2
                else it.editMode = 0
            }
            mAdapter.notifyDataSetChanged()

            if (mEditMode) absImgEdit.setImageResource(2131231091)
            else absImgEdit.setImageResource(2131231090)
        }
        if (editMode) {
            absGroupOption?.let { BaseDaggerActivity_MembersInjector.visible(it) }
        } else {
            absGroupOption?.let { BaseDaggerActivity_MembersInjector.gone(it) }
        }
        updateCountTitle()
    }

    fun changeSelect(pos: Int, data: SelectAdapter.SelectItem) {
        if (mAdapter.isEditMode) {
            // Flips between 1 and 2, and an item at 0 goes to 2: 2 becomes 1, 1 becomes 2.
            if (data.editMode == 2) data.editMode = 1
            else data.editMode = 2
            mAdapter.notifyItemChanged(pos)
            updateCountTitle()
        }
    }

    /**
     * For a multi-delete, every selected item must implement HasAvailableID or the cast throws.
     * Ids are each followed by ';', so ids 7 and 9 give "7;9;". A delete-all sends an empty
     * itemName.
     */
    fun sendLogDeleteItems(isDeleteAll: Boolean, screenType: String) {
        var nameLog = ""
        if (!isDeleteAll) {
            val listDelete = mAdapter.selectedList
            listDelete.map { item ->
                nameLog += "${(item as HasAvailableID).getItemId()};"
            }
        }
        val logData = LogCenter.createProfileLog().apply {
            logId = "5"
            screen = screenType
            event = if (isDeleteAll) "RemoveAllItem" else "RemoveMultiItem"
            itemName = if (isDeleteAll || nameLog.isBlank()) "" else nameLog
        }
        BaseDaggerActivity_MembersInjector.sendLog(logData)
    }

    fun updateCountTitle() {
        // A count of 3 gives the label "<clear title> (3)"; a count of 0 gives the bare title.
        val count = mAdapter.selectedList.size
        view?.findViewById<Button>(R.id.btnDelete)?.let {
            if (count == 0) it.text = getString(R.string.favorite_clear_title)
            else it.text = getString(R.string.favorite_clear_title) + " (" + count + ")"
        }
    }

    abstract fun showConfirmDialog(deleteAll: Boolean)
}
