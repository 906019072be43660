/*
 * Pairs an image resource id with a title and body text.
 */
package com.fpt.fpttv.data.model.entity

data class IntroScreen(val imageRes: Int, val title: String, val content: String)
