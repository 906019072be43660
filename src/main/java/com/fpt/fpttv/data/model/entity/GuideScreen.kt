/*
 * Carries one guide page: an image resource ID and three text strings.
 */
package com.fpt.fpttv.data.model.entity

data class GuideScreen(val imageRes: Int, val title: String,val content: String, val mainTitle: String)
