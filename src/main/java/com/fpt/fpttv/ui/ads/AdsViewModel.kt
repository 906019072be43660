/*
 * Declares AdsViewModel, which adds no members to BaseViewModel.
 */
package com.fpt.fpttv.ui.ads

import com.fpt.fpttv.classes.base.BaseViewModel

class AdsViewModel : BaseViewModel()
