/*
 * Holds an IP address string with its ISP, region, city and country, all required and non-null.
 */
package com.fpt.fpttv.data.model.entity

data class IpWanInfo(
    val realIp: String,
    val isp: String,
    val region: String,
    val city: String,
    val country: String
)
