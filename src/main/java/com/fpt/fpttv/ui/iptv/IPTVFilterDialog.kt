/*
 * Dialog that lists categories and lets the user pick one. The caller fills listData and sets the
 * callbacks before the view is created. onViewCreated loads listData into a BasicAdapter of
 * DialogViewHolder rows. A tap moves the selected flag from the row at oldPost to the tapped row
 * and redraws both. It then reports the pick through onSelectCategory. Dismissal is passed on to
 * onDismissListener.
 */
package com.fpt.fpttv.ui.iptv

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.layoutmanager.CenterLayoutManager
import com.fpt.fpttv.classes.view.OnDismissListener
import com.fpt.fpttv.data.model.response.IPTVCategory
import vn.belvelin.truyenhinh.foxy.R

class IPTVFilterDialog : DialogFragment() {
    /**
     * Read only in onViewCreated and in click handling, so it must be set before the dialog is
     * shown.
     */
    var listData = mutableListOf<IPTVCategory>()

    private var categoryList: RecyclerView? = null
    /**
     * Index of the row treated as last selected. It starts at 0, so the first tap clears row 0's
     * flag whatever was flagged before.
     */
    private var oldPost = 0
    var onSelectCategory: OnSelectCategory? = null
    var onDismissListener: OnDismissListener? = null
    interface OnSelectCategory {
        fun selectCategory(id: String, categoryName: String, customLink: String, type: String, position: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super builds the dialog so that the dialog takes the DialogIPTV
        // theme.
        setStyle(STYLE_NORMAL, R.style.DialogIPTV)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.dialog_iptv_filter, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        categoryList = view.findViewById(R.id.rvCategory)

        categoryList?.run {
            layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = BasicAdapter(R.layout.layout_rv_iptv_filter_dialog, DialogViewHolder::class, object : RVClickListener<IPTVCategory> {
                override fun onItemClick(adapterPosition: Int, data: IPTVCategory?) {
                    data?.run {
                        // The flag is cleared through listData while the new flag is set on the
                        // tapped item. Both rows are then redrawn so their highlight matches.
                        listData[oldPost].isSelected = false
                        data.isSelected = true
                        categoryList?.adapter!!.apply {
                            notifyItemChanged(adapterPosition)
                        }
                        categoryList?.adapter!!.notifyItemChanged(oldPost)
                        oldPost = adapterPosition
                        // A null id or category name is sent as an empty string; customLink, type
                        // and the row position are sent as they are.
                        onSelectCategory?.selectCategory(id
                                ?: "", this.category ?: "", customLink, type, adapterPosition)
                    }
                }

                override fun onItemLongClick(adapterPosition: Int, data: IPTVCategory?) {
                }

                override fun onItemElementClick(adapterPosition: Int, data: IPTVCategory?) {
                }

                override fun onThirdElementClick(adapterPosition: Int, data: IPTVCategory?, view: View) {
                }

                override fun onSecondElementClick(adapterPosition: Int, data: IPTVCategory?) {
                }

                override fun onSubItemClick(adapterPosition: Int, data: IPTVCategory?, parentAdapterPosition: Int) {
                }
            })
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        categoryList?.adapter.run {
            (this as BindableAdapter<IPTVCategory>).apply {
                // Clearing first keeps the rows from piling up if the view is created again for
                // the same dialog.
                clearData()
                addMoreData(listData)
            }
        }

        view.findViewById<Button>(R.id.btnCloseDialog).setOnClickListener {
            dismiss()
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
