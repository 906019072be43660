/*
 * When subscribing finishes, writes "Sub result: true" or "Sub result: false" into tvResult; the
 * null-safe lookup skips this if the fragment's view is gone.
 */
package com.fpt.fpttv.ui.testpip

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import vn.belvelin.truyenhinh.foxy.R

class SubscribeCompleteListener(val clickListener: SubscribeClickListener) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        clickListener.fragment.view?.findViewById<AppCompatTextView>(R.id.tvResult)
            ?.setText("Sub result: " + task.isSuccessful)
    }
}
