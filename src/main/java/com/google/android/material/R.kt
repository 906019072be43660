/*
 * Holds fixed integer arrays under a nested styleable object, one array per widget name, in the
 * shape of Android's generated resource class. By Android convention a styleable array lists
 * attribute ids, and a TypedArray obtained with it is read by position, so the order of entries
 * fixes each attribute's index. The same value can appear in several arrays, as 2130968851 does in
 * AppBarLayout, FloatingActionButton and SnackbarLayout, so one attribute can be shared by several
 * widgets. Nothing in this object reads the arrays; it only exposes them as constants.
 */
package com.google.android.material

object R {
    object styleable {
        @JvmField
        val AppBarLayout = intArrayOf(
            16842964,
            16843919,
            16844096,
            2130968851,
            2130968863,
            2130969039
        )
        @JvmField
        val AppBarLayout_Layout = intArrayOf(
            2130969037,
            2130969038
        )
        @JvmField
        val BottomSheetBehavior_Layout = intArrayOf(
            2130968651,
            2130968652,
            2130968654,
            2130968655
        )
        @JvmField
        val ChipGroup = intArrayOf(
            2130968707,
            2130968722,
            2130968723,
            2130968724,
            2130969224,
            2130969225
        )
        @JvmField
        val CollapsingToolbarLayout = intArrayOf(
            2130968745,
            2130968746,
            2130968791,
            2130968864,
            2130968865,
            2130968866,
            2130968867,
            2130968868,
            2130968869,
            2130968870,
            2130969190,
            2130969192,
            2130969248,
            2130969344,
            2130969345,
            2130969358
        )
        @JvmField
        val CollapsingToolbarLayout_Layout = intArrayOf(
            2130968981,
            2130968982
        )
        /**
         * Reading by position means index 3 of a TypedArray built from this array returns the
         * attribute with id 2130968851.
         */
        @JvmField
        val FloatingActionButton = intArrayOf(
            2130968642,
            2130968643,
            2130968660,
            2130968851,
            2130968875,
            2130968876,
            2130968924,
            2130968935,
            2130969085,
            2130969162,
            2130969184,
            2130969209,
            2130969387
        )
        /**
         * A single-entry array still gives a TypedArray, and its only index is 0.
         */
        @JvmField
        val FloatingActionButton_Behavior_Layout = intArrayOf(
            2130968650
        )
        @JvmField
        val FlowLayout = intArrayOf(
            2130968964,
            2130969041
        )
        @JvmField
        val ForegroundLinearLayout = intArrayOf(
            16843017,
            16843264,
            2130968915
        )
        @JvmField
        val MaterialButton = intArrayOf(
            16843191,
            16843192,
            16843193,
            16843194,
            2130968642,
            2130968643,
            2130968797,
            2130968936,
            2130968938,
            2130968939,
            2130968940,
            2130968943,
            2130968944,
            2130969184,
            2130969249,
            2130969250
        )
        @JvmField
        val ScrollingViewBehavior_Layout = intArrayOf(
            2130968653
        )
        @JvmField
        val SnackbarLayout = intArrayOf(
            16843039,
            2130968851,
            2130969081
        )
        /**
         * Its index range is 0 to 24, one slot for each of the 25 entries.
         */
        @JvmField
        val TabLayout = intArrayOf(
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969292,
            2130969293,
            2130969294
        )
        @JvmField
        val ThemeEnforcement = intArrayOf(
            16842804,
            2130968853,
            2130968854
        )
    }
}
