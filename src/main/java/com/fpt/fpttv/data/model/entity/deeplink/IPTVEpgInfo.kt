/*
 * Holds a channel id and an optional date string, defaulting to empty.
 */
package com.fpt.fpttv.data.model.entity.deeplink

data class IPTVEpgInfo(val channelId: String,val date: String = "")
