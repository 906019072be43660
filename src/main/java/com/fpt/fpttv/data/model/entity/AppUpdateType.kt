/*
 * Three kinds of app update: none, an important new one, or an ordinary one.
 */
package com.fpt.fpttv.data.model.entity

enum class AppUpdateType {
    NO_UPDATE,
    NEW_IMPORTANT_UPDATE,
    NEW_UPDATE
}
