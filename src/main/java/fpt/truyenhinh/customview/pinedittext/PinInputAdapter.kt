/*
 * Supplies a fixed number of PIN slot views to a RecyclerView, one per position up to numberOfPin.
 * onCreateViewHolder inflates each slot and applies its width, spacing, text size, color,
 * underline and typeface once. onBindViewHolder then only sets the character and shows or hides
 * the underline. pinData is read by position and may be shorter than numberOfPin.
 */
package fpt.truyenhinh.customview.pinedittext

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import vn.belvelin.truyenhinh.foxy.R

class PinInputAdapter(
    val numberOfPin: Int,
    val pinWidth: Int,
    val pinSpacing: Int,
    val pinTextSize: Float,
    pinTextColor: Int,
    val underLineColor: Int,
    val underLineSize: Int,
    val pinData: List<String>,
    val pinStyle: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val textColor = pinTextColor

    override fun getItemCount(): Int {
        return numberOfPin
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PinInputItemViewHolder).apply {
            // With numberOfPin 4 and pinData ["1","2"], positions 2 and 3 get "" and show the
            // underline, while positions 0 and 1 show a character and hide it.
            val char = if (pinData.isNotEmpty() && position < pinData.size) pinData[position] else ""
            holder.itemView.findViewById<View>(R.id.vPinUnderline).visibility =
                if (char == "") View.VISIBLE else View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvPinChar).text = char
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val pinItemView = inflater.inflate(R.layout.pin_input_item, parent, false)

        pinItemView.layoutParams = ViewGroup.LayoutParams(pinWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // Half the spacing goes on each side, so pinSpacing 10 gives 5 plus 5, which leaves 10
        // between neighbouring slots.
        pinItemView.setPadding(pinSpacing / 2, 0, pinSpacing / 2, 0)

        // COMPLEX_UNIT_PX treats pinTextSize as raw pixels, so no sp scaling is applied.
        pinItemView.findViewById<TextView>(R.id.tvPinChar).setTextSize(TypedValue.COMPLEX_UNIT_PX, pinTextSize)
        pinItemView.findViewById<TextView>(R.id.tvPinChar).setTextColor(textColor)
        pinItemView.findViewById<View>(R.id.vPinUnderline).setBackgroundColor(underLineColor)
        pinItemView.findViewById<View>(R.id.vPinUnderline).layoutParams.height = underLineSize

        // style 1 selects the light font family, style 3 makes the text bold
        pinItemView.findViewById<TextView>(R.id.tvPinChar).setTypeface(
            Typeface.create(
                when (pinStyle) {
                    // Any other style value, such as 2, gives regular sans-serif at normal weight.
                    1 -> "sans-serif-light"
                    else -> "sans-serif"
                }, if (pinStyle == 3) Typeface.BOLD else Typeface.NORMAL
            )
        )
        return PinInputItemViewHolder(pinItemView)
    }
}
