/*
 * View model holding one Boolean SingleLiveEvent, stageUpdateListNoti, for observers.
 */
package com.fpt.fpttv.ui.main

import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseViewModel

class GlobalStageViewModel : BaseViewModel() {
    val stageUpdateListNoti = SingleLiveEvent<Boolean>()
}
