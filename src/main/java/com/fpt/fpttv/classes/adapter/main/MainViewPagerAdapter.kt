/*
 * Passes a FragmentManager and a list of fragments straight to BaseViewPagerAdapter and adds no
 * behavior of its own.
 */
package com.fpt.fpttv.classes.adapter.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.fpt.fpttv.classes.adapter.BaseViewPagerAdapter

class MainViewPagerAdapter(fm: FragmentManager, listData: ArrayList<Fragment>) : BaseViewPagerAdapter(fm, listData)
