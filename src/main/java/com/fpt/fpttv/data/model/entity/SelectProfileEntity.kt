/*
 * Wraps a single profile ID string as an immutable value.
 */
package com.fpt.fpttv.data.model.entity

data class SelectProfileEntity(val profileID: String)
