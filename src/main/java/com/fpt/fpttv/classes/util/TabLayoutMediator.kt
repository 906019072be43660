package com.fpt.fpttv.classes.util

/**
 * Links a TabLayout to a ViewPager2 (one tab per page, the strategy styles each tab): Material's
 * own mediator, under the name the screens import.
 */
typealias TabLayoutMediator = com.google.android.material.tabs.TabLayoutMediator
