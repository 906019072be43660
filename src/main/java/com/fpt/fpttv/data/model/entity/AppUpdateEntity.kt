/*
 * An update notice: title, message, major, minor and build numbers, and its AppUpdateType.
 */
package com.fpt.fpttv.data.model.entity

data class AppUpdateEntity(
        val title: String,
        val message: String,
        val majorVersion: Int,
        val minorVersion: Int,
        val buildVersion: Int,
        val type: AppUpdateType)
