/*
 * Declares a view model that adds no members of its own beyond BaseViewModel.
 */
package com.fpt.fpttv.ui.welcome

import com.fpt.fpttv.classes.base.BaseViewModel

class WelcomeViewModel : BaseViewModel()
