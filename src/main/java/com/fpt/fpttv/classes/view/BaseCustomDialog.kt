package com.fpt.fpttv.classes.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Class use to define common structure and basic
 * settings for a custom dialog in this Application
 */
abstract class BaseCustomDialog(val layoutId: Int) : DialogFragment() {

    /**
     * Read only in onCreateView, so it must be set before the dialog's view is created. The
     * default false keeps the dialog open when the user touches outside it.
     */
    var isCanceledOnTouchOutside: Boolean = false

    /**
     * Function use to define layout and behavior
     * for the dialog. This function is trigger to create
     * dialog UI when the dialog first display to user
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutId, container, false)
        // Subclasses get the inflated view here, before the window settings below are applied.
        initView(view)
        // A transparent window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        return view
    }

    /**
     * Function use to define logic and implement for view
     * that use in the root view layout
     */
    abstract fun initView(view: View)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
