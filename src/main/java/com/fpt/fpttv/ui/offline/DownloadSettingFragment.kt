/*
 * Shows the download settings screen: a Wi-Fi-only switch, a 720/480 quality choice, a
 * device-or-SD storage choice and a bar of how much storage is in use. initViews restores each
 * choice from AppConfig, then attaches listeners that write changes back to AppConfig and send a
 * download log. It also decides whether the SD option can be picked. A background task then
 * measures storage into deviceInfo and sdInfo and posts back to the main thread to reveal the
 * storage panel. mActive is shared between the two threads and stops that post from touching views
 * after onDestroyView.
 */
package com.fpt.fpttv.ui.offline

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.log.sendLog
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomRadioGroupView

import java.io.File
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_download_setting_layout.*

import vn.belvelin.truyenhinh.foxy.R

class DownloadSettingFragment : BaseFragment() {

    /**
     * Filled in place by getStorageSpace on the background thread and read by showDeviceInfo on
     * the main thread; a totalSize of 0 means not yet measured.
     */
    var deviceInfo: StorageInfo = StorageInfo()
    var sdInfo: StorageInfo = StorageInfo()
    /**
     * Set in initViews and cleared in onDestroyView; checked before and inside the posted
     * runnable.
     */
    var mActive: Boolean = true

    /**
     * All sizes are in decimal gigabytes (bytes / 10^9); deviceUse is the space used by everything
     * other than the download folder.
     */
    class StorageInfo {
        var isDevice = false
        var totalSize = 0.0
        var freeSizeTotal = 0.0
        var appUseSize = 0.0
        var deviceUse = 0.0
    }

    /**
     * Called on permission grant and from initViews; checks the radio matching the saved
     * preference, and jumpDrawablesToCurrentState skips the check animation.
     */
    fun enableSDRadio() {
        rdSD.isEnabled = true
        rdSD.setTextColor(Color.parseColor("#FFFFFF"))
        if (AppConfig.INSTANCE.isStorageDevice) {
            rdDevice.setChecked(true)
            rdDevice.jumpDrawablesToCurrentState()
            showDeviceInfo(true)
        } else {
            rdSD.setChecked(true)
            rdSD.jumpDrawablesToCurrentState()
            showDeviceInfo(false)
        }
    }

    /**
     * Recursive byte total: a plain file gives its length, and a directory gives the sum of its
     * children. A null listFiles result (unreadable or I/O error) counts as empty.
     */
    fun getFolderSize(file: File): Long {
        var size = 0L
        if (file.isDirectory) {
            for (subFile in file.listFiles() ?: arrayOf()) {
                size += getFolderSize(subFile)
            }
        } else {
            size = file.length()
        }
        return size
    }

    /**
     * Runs off the main thread and returns early if the fragment is detached. Example: total 64e9,
     * free 20e9, folder 4e9 bytes give 64.0, 20.0 and 4.0, so used = 64 - 20 - 4 = 40.0.
     */
    fun getStorageSpace(isDevice: Boolean) {
        val act = activity ?: return
        val file = DownloadUtils.getStorage(act, isDevice)
        "Storage: ${file.absolutePath}"
        "Size: ${file.totalSpace}"
        // Dividing by a Float avoids integer division of the Long, and adding 0.0 promotes the
        // result to Double.
        val totalSize = (0.0 + (file.totalSpace / (1000 * 1000 * 1000f)))
        "totalSize: $totalSize"
        val freeSizeTotal = (0.0 + (file.freeSpace / (1000 * 1000 * 1000f)))
        "freeSizeTotal: $freeSizeTotal"
        // Walks every file under the download folder, so its cost grows with file count; this is
        // why it runs in the AsyncTask.
        val folderSize = getFolderSize(DownloadUtils.getStorage(act, isDevice))
        "folderSize: $folderSize"
        val appUseSize = folderSize / (1000 * 1000 * 1000f)
        "appUseSize: $appUseSize"
        val used: Double = totalSize.toDouble() - freeSizeTotal - (appUseSize).toDouble()
        // Picks which shared object to mutate; the main thread later reads the same instance.
        val info = if (isDevice) deviceInfo else sdInfo
        info.apply {
            this.isDevice = isDevice
            this.totalSize = totalSize
            this.freeSizeTotal = freeSizeTotal
            this.appUseSize = appUseSize.toDouble()
            this.deviceUse = used
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.fragment_download_setting_layout, container)
    }

    /**
     * Keeps a late background result from updating destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mActive = false
    }

    override fun observeData() {
    }

    /**
     * When download permission arrives later, the SD option becomes usable without reopening the
     * screen.
     */
    override fun onDownloadPermissionGranted() {
        enableSDRadio()
    }

    override fun initViews() {
        arguments?.let {
            it.getBoolean("KEY_FROM_DIALOG", false)
        }

        mActive = true
        tvTitleTop.text = getString(R.string.setting)

        // Placeholders of 0 stay until the background measurement finishes.
        tvUsed.text = String.format(getString(R.string.download_storage_used), 0)
        tvFPT.text = String.format(getString(R.string.download_storage_app), 0)
        tvSpace.text = String.format(getString(R.string.download_storage_free), 0)

        btnBack.setOnClickListener {
            remove(this)
        }

        // The switch is restored before its listener is attached, so restoring does not rewrite
        // the preference.
        if (AppConfig.INSTANCE.isDownloadWifi) {
            swWifi.isChecked = true
        }
        // The Wi-Fi-only choice that the application's network listener enforces.
        swWifi.setOnCheckedChangeListener { _, isChecked ->
            AppConfig.INSTANCE.sharedPreferences.edit()
                .putBoolean("vn.belvelin.truyenhinh.foxy_DOWNLOAD_SETTING_WIFI", isChecked).apply()
        }

        // Restored before rgHD gets its listener, for the same reason as the Wi-Fi switch.
        if (AppConfig.INSTANCE.isDownloadHD) {
            rd720.setChecked(true)
            rd720.jumpDrawablesToCurrentState()
        } else {
            rd480.setChecked(true)
            rd480.jumpDrawablesToCurrentState()
        }

        // Each branch stores the quality, unchecks the other radio itself, and logs method High or
        // Standard.
        rgHD.setOnCheckedChangeListener(object: CustomRadioGroupView.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: View, view: View?, isChecked: Boolean, checkedId: Int) {
                when (checkedId) {
                    R.id.rd720 -> {
                        AppConfig.INSTANCE.isDownloadHD = true
                        rd480.setChecked(false)
                        LogCenter.createDonwloadLog().apply {
                            appId = "3"
                            logId = "32"
                            screen = "DownloadSetting"
                            event = "Setting"
                            itemName = "VideoQuality"
                            method = "High"
                        }.sendLog()
                    }
                    R.id.rd480 -> {
                        AppConfig.INSTANCE.isDownloadHD = false
                        rd720.setChecked(false)
                        LogCenter.createDonwloadLog().apply {
                            appId = "3"
                            logId = "32"
                            screen = "DownloadSetting"
                            event = "Setting"
                            itemName = "VideoQuality"
                            method = "Standard"
                        }.sendLog()
                    }
                }
            }
        })

        // Redraws the panel for the chosen storage, then saves the choice and logs it; if that
        // storage is not measured yet, showDeviceInfo draws nothing.
        rgStorage.setOnCheckedChangeListener(object: CustomRadioGroupView.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: View, view: View?, isChecked: Boolean, checkedId: Int) {
                when (checkedId) {
                    R.id.rdDevice -> {
                        showDeviceInfo(true)
                        AppConfig.INSTANCE.isStorageDevice = true
                        LogCenter.createDonwloadLog().apply {
                            appId = "3"
                            logId = "32"
                            screen = "DownloadSetting"
                            event = "Setting"
                            itemName = "Storage"
                            method = "InternalStorage"
                        }.sendLog()
                    }
                    R.id.rdSD -> {
                        showDeviceInfo(false)
                        AppConfig.INSTANCE.isStorageDevice = false
                        LogCenter.createDonwloadLog().apply {
                            appId = "3"
                            logId = "32"
                            screen = "DownloadSetting"
                            event = "Setting"
                            itemName = "Storage"
                            method = "SDcard"
                        }.sendLog()
                    }
                }
            }
        })

        // A second external files dir means removable storage is present
        if (activity!!.getExternalFilesDirs(null) != null && activity!!.getExternalFilesDirs(null).size >= 2 && checkDownloadPermission(false)) {
            // Reached only with a second external files dir and granted download permission
            // (checkDownloadPermission(false)).
            enableSDRadio()
        } else {
            // Without removable storage or permission, device storage is forced and saved,
            // overriding any earlier SD preference, and the SD radio is disabled and dimmed.
            rdDevice.setChecked(true)
            AppConfig.INSTANCE.isStorageDevice = true
            rdSD.isEnabled = false
            rdSD.setTextColor(Color.parseColor("#80FFFFFF"))
            showDeviceInfo(true)
        }

        // sdInfo is measured only when a second external dir exists; otherwise it keeps totalSize
        // 0 and is never shown.
        AsyncTask.execute {
            getStorageSpace(true)
            val dirs = activity?.getExternalFilesDirs(null)
            if (dirs != null && dirs.size >= 2) {
                getStorageSpace(false)
            }
            // Checked before posting and again inside the runnable, because the view can be
            // destroyed while the post is queued.
            if (mActive) {
                Handler(Looper.getMainLooper()).post {
                    if (!mActive) return@post
                    progress.invisible()
                    lnStorage.visible()
                    // Uses the radio checked at this moment, which may differ from the start if
                    // the user tapped during measurement.
                    showDeviceInfo(rdDevice.isChecked)
                }
            }
        }
    }

    /**
     * totalSize > 0 is the readiness test; it also keeps showStorageInfo from dividing by zero.
     */
    fun showDeviceInfo(isDevice: Boolean) {
        if (isDevice) {
            if (deviceInfo.totalSize > 0) {
                showStorageInfo(deviceInfo)
            } else {
                "Device info not ready"
            }
        } else {
            if (sdInfo.totalSize > 0) {
                showStorageInfo(sdInfo)
            } else {
                "SD info not ready"
            }
        }
    }

    fun showStorageInfo(info: StorageInfo) {
        rlStorageInfo.visible()
        if (info.isDevice) {
            tvStorage.text = getString(R.string.download_storage_device)
        } else {
            tvStorage.text = getString(R.string.download_storage_sd)
        }

        // Segment weights are the share of total times 10. Example: deviceUse 40 and appUseSize 4
        // on total 64 give weights 6.25 and 0.625.
        var layoutParams = srDevice.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = ((info.deviceUse * 10) / info.totalSize).toFloat()
        srDevice.layoutParams = layoutParams

        layoutParams = srApp.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = ((info.appUseSize * 10) / info.totalSize).toFloat()
        srApp.layoutParams = layoutParams

        // "#.#" keeps at most one decimal and drops a trailing zero: 40.0 shows as "40", and 0.625
        // shows as "0.6".
        tvUsed?.let {
            val decimalFormat = DecimalFormat("#.#")
            val used = decimalFormat.format(info.deviceUse)
            it.text = String.format(getString(R.string.download_storage_used), used)
        }
        tvFPT?.let {
            val decimalFormat = DecimalFormat("#.#")
            val folderSize = decimalFormat.format(info.appUseSize)
            it.text = String.format(getString(R.string.download_storage_app), folderSize)
        }
        tvSpace?.let {
            val decimalFormat = DecimalFormat("#.#")
            val freeSize = decimalFormat.format(info.freeSizeTotal)
            it.text = String.format(getString(R.string.download_storage_free), freeSize)
        }
    }
}
