/*
 * Binds one category row of the filter dialog, showing the category text and a highlight while the
 * category is selected. It restores the row's original look when the category is not selected.
 */
package com.fpt.fpttv.ui.iptv

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.response.IPTVCategory
import vn.belvelin.truyenhinh.foxy.R

class DialogViewHolder(itemView: View, clickListener: RVClickListener<IPTVCategory>) : BaseViewHolder<IPTVCategory>(itemView, clickListener) {
    /**
     * Read once at construction, before any bind changes the row, so that unselected rows can go
     * back to the layout's own background and text colors.
     */
    private val defaultRowBackground = itemView.findViewById<ConstraintLayout>(R.id.containerCategory).background
    private val defaultRowTextColors = itemView.findViewById<TextView>(R.id.tvCategory).textColors

    override fun bind() {
        data?.run item@{
            itemView.run {
                val tvCategory = findViewById<TextView>(R.id.tvCategory)
                // Row 0 assigns category directly; every other row shows its toString() form.
                if (adapterPosition == 0) {
                    tvCategory.text = category
                } else {
                    tvCategory.text = category.toString()
                }
                // The label points at the bound IPTVCategory, not at itemView, which the inner run
                // block makes the receiver.
                if (this@item.isSelected) {
                    findViewById<ConstraintLayout>(R.id.containerCategory).setBackgroundResource(R.color.colorDialogIPTV)
                    findViewById<TextView>(R.id.tvCategory).setTextColor(ContextCompat.getColor(findViewById<ConstraintLayout>(R.id.containerCategory).context, R.color.colorAccent))
                } else {
                    // Holders are reused, so without this reset a row that once showed a selected
                    // category would keep the highlight.
                    findViewById<ConstraintLayout>(R.id.containerCategory).background = defaultRowBackground
                    tvCategory.setTextColor(defaultRowTextColors)
                }
            }
        }
    }

    override fun initViews() {
        // A tap on the whole row goes to the base class's itemClick, which reports the click to
        // the listener given in the constructor.
        itemView.setOnClickListener { itemClick() }
    }

}
