/*
 * Result of one step: a success flag plus optional string data.
 */
package com.fpt.fpttv.data.model.entity.networkcheck

data class NetworkCheckStepStatus(val isSuccess:Boolean,val dataString:String? = null)
