/*
 * Styles a TabLayout whose tabs use custom views and keeps it in step with a ViewPager. Selecting
 * a tab turns its tabTitle yellow with a medium font and shows its indicator view, while the
 * unselected tab goes back to white light text; the built-in indicator is made transparent.
 * Selecting a tab moves the pager, and a page change selects the matching tab, with a position
 * check that keeps the two listeners from calling each other in a loop. An optional
 * OnTabSelectListener is told of every selection.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.google.android.material.tabs.TabLayout

import vn.belvelin.truyenhinh.foxy.R

class CustomTabLayoutView(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs, 0) {
    private var onTabSelect: OnTabSelectListener? = null

    private var viewPager: ViewPager? = null

    /**
     * Read only inside setViewPager, so set it before that call for dividers to appear between
     * tabs.
     */
    var showVerticalIndicator = false
    /**
     * When true, each tab's custom view must contain R.id.indicator, which is shown on select and
     * hidden on unselect.
     */
    var showIndicator = true

    init {
        context.theme.obtainStyledAttributes(attrs, styleable.CustomTabLayoutView, 0, 0).run {
            getDimensionPixelSize(0, 10)
        }
        setSelectedTabIndicatorColor(Color.TRANSPARENT)
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {
            }

            override fun onTabUnselected(tab: Tab?) {
                tab?.let {
                    tab.customView?.run {
                        val title = findViewById<TextView>(R.id.tabTitle)
                        title.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                        title.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
                        if (showIndicator) {
                            findViewById<View>(R.id.indicator).gone()
                        }
                    }
                }
            }

            override fun onTabSelected(tab: Tab?) {
                // A null tab leaves pos at 0, so the pager moves to the first page.
                var pos = 0
                tab?.let {
                    tab.customView?.run {
                        val title = findViewById<TextView>(R.id.tabTitle)
                        title.setTextColor(ContextCompat.getColor(context, R.color.colorYellow))
                        title.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        if (showIndicator) {
                            findViewById<View>(R.id.indicator).visible()
                        }
                    }
                    pos = tab.position
                }
                viewPager?.run {
                    setCurrentItem(pos, false)
                }
                if (viewPager?.currentItem != pos) {
                    viewPager?.setCurrentItem(pos)
                }

                onTabSelect?.onTabSelect(tab)
            }
        }
        addOnTabSelectedListener(listener)
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Selects only when the tab differs from the page, so a change started by tapping
                // a tab does not select that tab again.
                if (selectedTabPosition != position) {
                    val currentTab = getTabAt(position)
                    currentTab?.select()
                }
            }
        }
        viewPager.addOnPageChangeListener(listener)

        if (showVerticalIndicator) {
            (getChildAt(0) as LinearLayout).run {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = resources.getDrawable(R.drawable.divider_drawable, null)
            }
        }
    }

    fun setOnTabSelect(onTabSelect: OnTabSelectListener) {
        this.onTabSelect = onTabSelect
    }

    interface OnTabSelectListener {
        fun onTabSelect(tab: Tab?)
    }
}
