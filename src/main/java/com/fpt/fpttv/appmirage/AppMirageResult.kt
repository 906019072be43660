/*
 * Immutable data record holding a result code, two version numbers and a message.
 */
package com.fpt.fpttv.appmirage

data class AppMirageResult(
    val result: Int,
    val oldVersion: Int,
    val currentVersion: Int,
    val msg: String
)
