/*
 * Displays the detail of a single notification. The dialog asks NotificationViewModel for the
 * detail using the "DATA" argument and renders what the view model publishes. onViewCreated wires
 * the back and three-dots header buttons, fires the request, and then observes two LiveData values
 * tied to the view lifecycle. voteMessage opens a small alert with one dismissing button.
 * detailNotification fills in the title, content, optional image, time and up to two action
 * buttons whose clicks go to NotificationButtonClickHandler.
 */
package com.fpt.fpttv.ui.notification

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.onClick
import com.fpt.fpttv.classes.util.extension.visible
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView
import unnamed.DeleteNotificationClickListener
import unnamed.NotificationButtonClickHandler
import vn.belvelin.truyenhinh.foxy.R

class NotificationDetailDialog :DialogFragment() {
    lateinit var viewModel: NotificationViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained through the host activity rather than this fragment. It is set in onCreate,
        // which runs before onViewCreated needs it.
        viewModel = requireActivity().getViewModel(NotificationViewModel::class.java, null)
    }

    override fun getTheme(): Int {
        // Appears as a dialog on large screens and fills the screen on smaller ones, with no
        // action bar.
        return android.R.style.Theme_Material_DialogWhenLarge_NoActionBar
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_notification_detail, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both header icons use DeleteNotificationClickListener and are told apart by code: 0 for
        // back and 1 for the three-dots icon.
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener(DeleteNotificationClickListener(0,this))
        requireView().findViewById<ImageView>(R.id.imgEdit)
            .visible()
        requireView().findViewById<ImageView>(R.id.imgEdit).setImageResource(R.drawable.ic_ic_three_dots)
        arguments?.let {
            // A missing "DATA" key sends an empty string. If there are no arguments at all, no
            // request is made.
            val data = it.getString("DATA","")
            viewModel.getNotificationDetail(data)
        }
        requireView().findViewById<ImageView>(R.id.imgEdit).setOnClickListener(DeleteNotificationClickListener(1,this))
        // Each emitted value builds a new alert Dialog, and a null message is shown as empty text.
        viewModel.voteMessage.observe(viewLifecycleOwner, Observer {
            // Skips the alert when the fragment is no longer attached to a context.
            val c = context?:return@Observer
            val message = it ?: ""
            val dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.window?.setBackgroundDrawableResource(R.color.transparent)
            dialog.setContentView(R.layout.alert_dialog)
            // The back key can still cancel the alert, but touches outside it cannot.
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<TextView>(R.id.tvMessage).text = message
            val btnPositive = (
                    dialog.findViewById<TextView>(R.id.tvPositive).apply {
                        setOnClickListener {
                            dialog.dismiss()
                        }
                    })

            // The only visible button is labelled with the cancel string and just closes the
            // alert.
            btnPositive?.text = getString(R.string.cancel)

            // The negative button is only shown when it has a text
            if ("" != "") {
                val btnNegative = dialog.findViewById<TextView>(R.id.tvNegative)

                btnNegative?.let { btn ->
                    dialog.dismiss()
                    btn.setOnClickListener {
                        dialog.dismiss()
                    }
                    btn.text = ""
                    btn.visible()
                }

            }
            dialog.show()
        })
        viewModel.detailNotification.observe(viewLifecycleOwner, Observer {
            // Null values are ignored, so the views keep whatever they last showed.
            if(it!= null){
                requireView().findViewById<TextView>(R.id.tvTitle).text = it.title
                requireView().findViewById<TextView>(R.id.tvContent).text = it.content
                // A blank image address skips loading, and ivContent is left unchanged.
                if(it.image.isNotBlank()){
                    ImageUtil["Home"]
                        .load(it.image)
                        .fit()
                        .into(requireView().findViewById<ImageView>(R.id.ivContent))
                }
                // The raw time is turned into display text by
                // NotificationUtils.convertDateToTimeShow.
                requireView().findViewById<TextView>(R.id.tvTime).text = NotificationUtils.convertDateToTimeShow(context!!,it.time)
                // Chooses the buttons by exact count. Two buttons show both, with handler codes 1
                // and 2. One button shows only btnAction1, with code 0. Zero or three or more hide
                // both; for example, a list of three buttons shows none.
                when (it.button.size) {
                    2 -> {
                       requireView().findViewById<BorderedTextView>(R.id.btnAction1).visible()
                       requireView().findViewById<BorderedTextView>(R.id.btnAction2).visible()
                        requireView().findViewById<BorderedTextView>(R.id.btnAction1).text = it.button[0].title
                        requireView().findViewById<BorderedTextView>(R.id.btnAction2).text = it.button[1].title
                        requireView().findViewById<BorderedTextView>(R.id.btnAction1).onClick(action = NotificationButtonClickHandler(1,it,this))
                        requireView().findViewById<BorderedTextView>(R.id.btnAction2).onClick(action = NotificationButtonClickHandler(2,it,this))
                    }
                    1 -> {
                       requireView().findViewById<BorderedTextView>(R.id.btnAction1).visible()
                       // btnAction2 is hidden explicitly so that a previous two-button state does
                       // not leave it visible.
                       requireView().findViewById<BorderedTextView>(R.id.btnAction2).gone()
                        requireView().findViewById<BorderedTextView>(R.id.btnAction1).text = it.button[0].title
                        requireView().findViewById<BorderedTextView>(R.id.btnAction1).onClick(action = NotificationButtonClickHandler(0,it,this))
                    }
                    else -> {
                       requireView().findViewById<BorderedTextView>(R.id.btnAction1).gone()
                       requireView().findViewById<BorderedTextView>(R.id.btnAction2).gone()
                    }
                    }
            }
        })
    }
}
