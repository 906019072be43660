/*
 * Mutable network state whose equals and hashCode compare only id, isWifi and status, so two
 * instances differing just in isFirstTime are equal.
 */
package com.fpt.fpttv.data.model.other

class AppNetworkStatus(var id: String, var isWifi: Boolean, var status: Boolean) {

    /**
     * Left out of equals, hashCode and toString; starts true on every instance.
     */
    var isFirstTime : Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppNetworkStatus) return false
        return id == other.id && isWifi == other.isWifi && status == other.status
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (isWifi) 1 else 0)
        result = 31 * result + (if (status) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AppNetworkStatus(id=$id, isWifi=$isWifi, status=$status)"
    }
}
