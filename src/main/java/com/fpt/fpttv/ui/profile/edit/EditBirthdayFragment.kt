/*
 * Lets the user edit a birthday. The current value arrives in the "DATA" argument and is kept in
 * data. The user types a date or picks one from a date dialog, which writes the same dd/MM/yyyy
 * text that validate checks. On continue, a valid and changed entry sends an edit-profile log and
 * is handed as text to the view model's changeBirthDay.
 */
package com.fpt.fpttv.ui.profile.edit

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import kotlinx.android.synthetic.main.account_edit_birthday_layout.*
import vn.belvelin.truyenhinh.foxy.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EditBirthdayFragment : BaseEditInfoFragment(), DatePickerDialog.OnDateSetListener {

    override fun initViews() {
        super.initViews()

        tvTitleTop.text = getString(R.string.acc_birthday)

        // The placeholder string is stored in data but not shown in the field, so the field starts
        // empty when no birthday is set.
        arguments?.let {
            data = it.getString("DATA", "")
            if (data != resources.getString(R.string.acc_input_date_in_parenthesis)) {
                txt.setText(data)
            }
        }
        imgPickDate.setOnClickListener {
            // the picker opens on today and cannot go past it
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog = DatePickerDialog(
                activity!!,
                R.style.spinableDatePicker,
                this,
                year,
                month,
                day
            )
            // maxDate comes from the same calendar that set the opening day, so any day after
            // today cannot be picked.
            datePickerDialog.datePicker.maxDate = calendar.timeInMillis
            datePickerDialog.show()
        }

        initButtions()
    }

    private fun initButtions() {
        // The button is always enabled and handleBtnContinue does nothing, so invalid input does
        // not disable it; a click on invalid input simply does nothing.
        btnContinueView.isEnabled = true
        btnContinueView.setOnClickListener {
            if (!validate()) return@setOnClickListener
            // The log is built and sent only after validation passes, and before the change
            // request goes to the view model.
            val log = createEditProfileLog()
            log.itemName = "Birthday"
            log.method = txt.text.toString()
            BaseDaggerActivity_MembersInjector.sendLog(log)
            viewModel.run {
                changeBirthDay(txt.text.toString())
            }
        }
        btnCancel.setOnClickListener {
            remove(
                this
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.account_edit_birthday_layout, container)
    }

    override val btnContinueView: TextView
        get() = btnContinue
    override val txtView: EditText
        get() = txt

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        // The picker's month is zero-based like Calendar.MONTH, and the formatter prints it
        // one-based: picking 5 March 1990 gives month 2 and the text "05/03/1990".
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        val convertedDate = dateFormat.format(c.time)
        txt.setText(convertedDate)
    }

    override fun handleBtnContinue(isEnable: Boolean) {}

    override fun validate(): Boolean {
        if (txt.text.toString().isBlank()) return false
        // Re-submitting the starting value is refused, so only a changed date goes further.
        if (txt.text.toString() == data) return false
        // The regex checks only the shape: day 01–31, month 01–12 and a four-digit year.
        // "15/08/1990" passes, while "15/13/1990" and "5/8/1990" fail.
        val regex = Regex("^(1[0-9]|0[1-9]|3[0-1]|2[0-9])/(0[1-9]|1[0-2])/[0-9]{4}\$")
        return regex.matches(txt.text.toString()) && SimpleDateFormat("dd/MM/yyyy").let {
            try {
                // A date parses to midnight of that day, which is before the current moment. Today
                // is therefore accepted and any later day is refused; a ParseException also counts
                // as invalid.
                val d = it.parse(txt.text.toString())
                d.before(Date())
            } catch (e: ParseException) {
                false
            }
        }
    }
}
