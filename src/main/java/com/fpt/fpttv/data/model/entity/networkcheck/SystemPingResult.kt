/*
 * Ping outcome holding a success flag, an IP string and result text.
 */
package com.fpt.fpttv.data.model.entity.networkcheck

data class SystemPingResult(val isSuccess:Boolean,val ip:String,val result:String)
