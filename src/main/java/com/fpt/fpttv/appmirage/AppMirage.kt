/*
 * Singleton exposing the shared AppConfig instance, fetched lazily on first access.
 */
package com.fpt.fpttv.appmirage

import com.fpt.fpttv.classes.util.AppConfig

object AppMirage {

    val appConfig: AppConfig by lazy { AppConfig.INSTANCE }
}
