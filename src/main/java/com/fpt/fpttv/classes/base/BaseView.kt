package com.fpt.fpttv.classes.base

/**
 * Splits screen setup into view configuration and data observation.
 */
interface BaseView {
    /**
     *  Declare and config here all views
     *
     */
    fun initViews()

    /**
     *  Declare and observe any livaData/flow
     *
     */
    fun observeData()
}
