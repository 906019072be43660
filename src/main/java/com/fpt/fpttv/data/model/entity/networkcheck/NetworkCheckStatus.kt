/*
 * Snapshot of a current step, optional step result and float progress, each defaulted.
 */
package com.fpt.fpttv.data.model.entity.networkcheck

data class NetworkCheckStatus(val currentStep:String = "",val stepStatus: NetworkCheckStepStatus? = null,val progress:Float = 0F)
