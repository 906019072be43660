/*
 * Wraps a PIN slot view as a RecyclerView view holder with no extra fields.
 */
package fpt.truyenhinh.customview.pinedittext

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PinInputItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
