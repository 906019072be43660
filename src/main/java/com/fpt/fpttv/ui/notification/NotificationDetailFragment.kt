/*
 * Shows one notification that arrives as a JSON string under the "DATA" argument: its title,
 * content, optional image, formatted time and up to two action buttons. The view model is created
 * in onCreate and the layout is inflated in onCreateView. initViews reads that layout through
 * requireView, so it must run only after the view exists. With one button, a click opens a link
 * directly. With two buttons, a click sends a vote through the view model, and observeData shows
 * each vote message in a dialog. The imgEdit button asks the view model to delete the current
 * notification and then closes the fragment.
 */
package com.fpt.fpttv.ui.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.onClick
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.notification.model.NotificationItem
import com.google.gson.Gson
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView
import vn.belvelin.truyenhinh.foxy.R

class NotificationDetailFragment : BaseFragment() {

    /**
     * Holds the parsed notification so the imgEdit handler, which is set after parsing, can read
     * its id. It stays null when the "DATA" argument is missing or empty.
     */
    private var data : NotificationItem? = null

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this@NotificationDetailFragment)
        }
        requireView().findViewById<ImageView>(R.id.imgEdit).visible()
        requireView().findViewById<ImageView>(R.id.imgEdit).setImageResource(2131231177)
        arguments?.let {
            // The empty default means a missing key and an empty value both skip parsing, which
            // leaves the views showing their layout defaults.
            val data = it.getString("DATA", "")
            if(data.isNotEmpty()) {
                // Gson builds a NotificationItem from the JSON string, and a malformed string
                // makes fromJson throw here.
                this.data = Gson().fromJson(data, NotificationItem::class.java)
                this.data?.let { notificationItem ->
                    requireView().findViewById<TextView>(R.id.tvTitle).text = notificationItem.title
                    requireView().findViewById<TextView>(R.id.tvContent).text = notificationItem.content
                    if(notificationItem.image.isNotBlank()) {
                        if(notificationItem.image.isNotEmpty()) {
                            ImageUtil.get("Home").load(notificationItem.image).fit().into(requireView().findViewById<ImageView>(R.id.ivContent))
                        }
                    }
                    // Converts the raw time value into display text through NotificationUtils,
                    // which needs a Context.
                    requireView().findViewById<TextView>(R.id.tvTime).text = NotificationUtils.convertDateToTimeShow(context!!, notificationItem.time)

                    // The button count picks the layout: 0 hides both buttons, 1 shows a link
                    // button, and 2 shows two vote buttons. Any larger count hides both buttons
                    // instead of showing the first two.
                    when(notificationItem.button.size) {
                        0 -> {
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).gone()
                            requireView().findViewById<BorderedTextView>(R.id.btnAction2).gone()
                        }
                        1 -> {
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).visible()
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).text = notificationItem.button[0].title
                            requireView().findViewById<BorderedTextView>(R.id.btnAction2).gone()

                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).onClick {
                                // Only the action_type values "3" and "4" do anything. Any other
                                // value, including null, leaves the click with no effect.
                                when(notificationItem.button[0].action_type) {
                                    // In-app deep link
                                    "3" -> {
                                        val link = notificationItem.button[0].action ?: ""
                                        if(link.contains("ftv://")) {
                                            val intent =
                                                Intent(AppApplication.INSTANCE, MainScreenActivity::class.java)
                                            intent.data = Uri.parse(link)
                                            startActivity(intent)
                                        } else {
                                            toast("Wrong deep link format ${link}")
                                        }
                                    }

                                    // External web link
                                    "4" -> {
                                        val link = notificationItem.button[0].action ?: ""
                                        // This is also a substring test, so both "http" and
                                        // "https" links pass. ACTION_VIEW lets the system choose
                                        // an app to open the link.
                                        if(link.contains("http")) {
                                            val intent =
                                                Intent(Intent.ACTION_VIEW, Uri.parse(link))
                                            startActivity(intent)
                                        } else {
                                            toast("Wrong deep link format ${link}")
                                        }
                                    }
                                }
                            }
                        }
                        2 -> {
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).visible()
                            requireView().findViewById<BorderedTextView>(R.id.btnAction2).visible()
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).text = notificationItem.button[0].title
                            requireView().findViewById<BorderedTextView>(R.id.btnAction2).text = notificationItem.button[1].title

                            // In two-button mode the buttons do not navigate. Each sends its own
                            // action_type to voteNotification as the chosen answer, and a null
                            // type is sent as an empty string.
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).onClick {
                                viewModel.voteNotification(notificationItem.id, notificationItem.button[0].action_type ?: "")
                            }
                            requireView().findViewById<BorderedTextView>(R.id.btnAction2).onClick {
                                viewModel.voteNotification(notificationItem.id, notificationItem.button[1].action_type ?: "")
                            }
                        }
                        else -> {
                            requireView().findViewById<BorderedTextView>(R.id.btnAction1).gone()
                            requireView().findViewById<BorderedTextView>(R.id.btnAction2).gone()
                        }
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.imgEdit).setOnClickListener {
            // listOfNotNull gives an empty list when data is null, so the delete is requested with
            // no ids. The fragment is removed either way.
            viewModel.deleteNotification(listOfNotNull(this.data?.id))
            remove(this@NotificationDetailFragment)
        }
    }


    override fun observeData() {
        // The fragment itself is the lifecycle owner here. Each new voteMessage is shown in a
        // dialog with a cancel label, and a null message is shown as empty text. Nothing is shown
        // while the fragment has no context.
        viewModel.voteMessage.observe(this, Observer {
            context?.let { contextActivity ->
                val message = it ?: ""
                val cancelString = contextActivity.getString(R.string.cancel)
                contextActivity.showAlertDialog(message, cancelString)
            }
        })
    }

    /**
     * Assigned in onCreate. Both initViews and observeData use it, so reading it before onCreate
     * makes lateinit throw.
     */
    private lateinit var viewModel: NotificationViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(NotificationViewModel::class.java)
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
}
