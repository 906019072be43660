/*
 * Lists three fixed screen values, LANDING, ON_BOARDING and GUIDE, in declared order.
 */
package com.fpt.fpttv.ui.welcome

enum class WelcomeScreen{
    LANDING,
    ON_BOARDING,
    GUIDE
}
