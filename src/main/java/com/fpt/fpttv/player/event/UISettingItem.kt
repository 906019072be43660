/*
 * One setting option, made of an optional id, its label and whether it is the default.
 */
package com.fpt.fpttv.player.event

data class UISettingItem(val id: String?, val label: String, val default: Boolean)
