/*
 * Serves a fixed list of fragments to a ViewPager by index, so page count and page content always
 * follow listData. setData replaces the contents and the list overload of addMoreData appends;
 * both then call notifyDataSetChanged so the pager asks getCount and getItem again.
 */
package com.fpt.fpttv.classes.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fpt.fpttv.classes.base.BindableAdapter

/**
 * The caller's ArrayList is stored, not copied, so edits made here show through the caller's
 * reference. The resume-only behaviour keeps only the visible page resumed.
 */
open class BaseViewPagerAdapter(fm: FragmentManager, @JvmField var listData: ArrayList<Fragment>) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), BindableAdapter<Fragment> {
    override fun setData(data: List<Fragment>) {
        listData.clear()
        listData.addAll(data as MutableList<Fragment>)
        notifyDataSetChanged()
    }

    override fun updateData(position: Int, data: Fragment) {}

    override fun addMoreData(data: Fragment) {

    }

    override fun getListData(): ArrayList<Fragment> = listData

    override fun clearData() {

    }

    override fun removeItem(position: Int) {}

    override fun getCount(): Int = listData.size

    override fun getItem(position: Int): Fragment = listData[position]

    override fun isEmpty(): Boolean = listData.isEmpty()

    override fun addMoreData(contents: List<Fragment>) {
        listData.addAll(contents)
        notifyDataSetChanged()
    }

}
