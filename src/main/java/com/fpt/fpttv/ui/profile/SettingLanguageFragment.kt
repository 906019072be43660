/*
 * Lets the user choose between Vietnamese and English for the app. initViews reads the saved
 * language code from shared preferences, defaulting to "vi". It marks the matching radio button
 * and highlights its label through changeLanguageUI, and only then attaches the listeners.
 * Checking a radio button saves its code, sets the activity's resource locale and the default
 * Locale, and then calls restart on the activity through ScreenManager.
 */
package com.fpt.fpttv.ui.profile

import android.os.Bundle
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ScreenManager
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import vn.belvelin.truyenhinh.foxy.R
import java.util.Locale

class SettingLanguageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.setting_language_layout, container)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {

        view!!.findViewById<TextView>(R.id.tvTitleTop).text = getString(R.string.setting_language)
        view!!.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            remove(this)
        }

        val currentLanguage = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_KEY_LANGUAGE", "vi")

        // Runs before the listeners below are attached; setChoice true checks the saved language's
        // radio button without firing a listener.
        changeLanguageUI(currentLanguage!!, true)

        view!!.findViewById<RadioButton>(R.id.radioVN).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                // Reacts only to becoming checked; when changeLanguageUI unchecks the other
                // button, that listener gets checked false and does nothing.
                if (checked) {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so reads after the restart call already see "vi".
                    AppConfig.INSTANCE.sharedPreferences.edit().run {
                        putString("vn.belvelin.truyenhinh.foxy_KEY_LANGUAGE", "vi")
                        apply()
                    }
                    val lang = "vi"

                    changeLanguageUI(lang, false)


                    // Copies the current configuration with the new locale and applies it to the
                    // activity's resources, so strings resolve in the chosen language.
                    activity!!.run {
                        val locale = Locale(lang)
                        Locale.setDefault(locale)
                        val config = resources.configuration
                        val newConfig = Configuration(config)
                        newConfig.setLocale(locale)
                        resources.updateConfiguration(newConfig, resources.displayMetrics)
                    }

                    (activity as ScreenManager).restart()
                }
            }
        })

        // Same steps as the Vietnamese listener, with the code "en".
        view!!.findViewById<RadioButton>(R.id.radioEN).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                if (checked) {
                    AppConfig.INSTANCE.sharedPreferences.edit().run {
                        putString("vn.belvelin.truyenhinh.foxy_KEY_LANGUAGE", "en")
                        apply()
                    }
                    val lang = "en"

                    changeLanguageUI(lang, false)

                    activity!!.run {
                        val locale = Locale(lang)
                        Locale.setDefault(locale)
                        val config = resources.configuration
                        val newConfig = Configuration(config)
                        newConfig.setLocale(locale)
                        resources.updateConfiguration(newConfig, resources.displayMetrics)
                    }

                    (activity as ScreenManager).restart()

                }
            }
        })
    }

    /**
     * Colours the chosen language's label yellow and the other white, and unchecks the other radio
     * button. setChoice decides whether the chosen button is checked here; the listeners pass
     * false because the user has just checked it. A code other than "vi" or "en" matches no branch
     * and changes nothing.
     */
    fun changeLanguageUI(lang: String, setChoice: Boolean) {
        when (lang) {
            "vi" -> {
                view!!.findViewById<TextView>(R.id.tv1).setTextColor(ContextCompat.getColor(activity!!, R.color.colorYellow))
                if (setChoice) view!!.findViewById<RadioButton>(R.id.radioVN).isChecked = true
                view!!.findViewById<TextView>(R.id.tv2).setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
                view!!.findViewById<RadioButton>(R.id.radioEN).isChecked = false
            }

            "en" -> {
                view!!.findViewById<TextView>(R.id.tv1).setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
                view!!.findViewById<RadioButton>(R.id.radioVN).isChecked = false
                view!!.findViewById<TextView>(R.id.tv2).setTextColor(ContextCompat.getColor(activity!!, R.color.colorYellow))
                if (setChoice) view!!.findViewById<RadioButton>(R.id.radioEN).isChecked = true
            }
        }
    }

    override fun observeData() {

    }

}
