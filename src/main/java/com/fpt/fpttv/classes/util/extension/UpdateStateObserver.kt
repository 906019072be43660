/*
 * Observes AppUpdateEntity values and shows a non-cancelable AlertDialog chosen by the ordinal of
 * the entity's type. Null values and other ordinals show nothing. Both dialogs take their title
 * and message from the entity, and their positive button calls openStore. Button text turns black
 * once the dialog is shown. Nothing tracks earlier dialogs, so each matching value shows a new
 * one.
 */
package com.fpt.fpttv.classes.util.extension

import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.base.BaseActivity
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.AppUpdateEntity

class UpdateStateObserver(private val activity: BaseActivity) : Observer<AppUpdateEntity> {
    override fun onChanged(entity: AppUpdateEntity?) {
        entity ?: return
        // Ordinal 2 offers a "remind me later" choice; ordinal 1 only offers updating and then closes the app
        when (entity.type.ordinal) {
            2 -> {
                val titleStr = entity.title
                val messageStr = entity.message
                // The builder is kept in a variable so buttons can be added one by one before
                // create().
                val dialog: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(titleStr)
                    .run {
                        setMessage(messageStr)
                        setCancelable(false)
                    }
                val remindText = "Nhắc tôi sau"
                if (!remindText.isBlank()){
                    // The empty listener adds no work: clicking it just dismisses the dialog.
                    dialog.setNegativeButton(remindText) { _, _ -> }
                }
                val action = "Cài đặt ngay bây giờ"
                if (!action.isBlank()){
                    dialog.setPositiveButton(action) { _, _ ->
                        BaseDaggerActivity_MembersInjector.openStore(activity)
                    }
                }
                dialog.run {
                    create().run {
                        // Buttons exist only after the dialog is created, so their colors are set
                        // in the show listener.
                        setOnShowListener {
                            getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                            getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                        }
                        show()
                    }
                }
            }
            1 -> {
                val titleStr = entity.title
                val messageStr = entity.message
                AlertDialog.Builder(activity)
                    .setTitle(titleStr)
                    .run {
                        setMessage(messageStr)
                        setCancelable(false)
                    }
                    .setPositiveButton("Cập nhật") { _, _ ->
                        BaseDaggerActivity_MembersInjector.openStore(activity)
                        // killApp runs straight after openStore, in the same click.
                        BaseDaggerActivity_MembersInjector.killApp()
                    }
                    .run {
                        create().run {
                            setOnShowListener {
                                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                            }
                            show()
                        }
                    }
            }
        }
    }
}
