/*
 * Checks two things about PayloadData. Gson maps token-claim JSON names onto its properties.
 * writeToParcel followed by createFromParcel gives back an equal object, both for a full claim set
 * and for one without an expiry.
 */
package com.fpt.fpttv.auth

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PayloadDataTest {

    /**
     * Writing leaves the parcel's position at its end, so it is rewound to 0 before reading. The
     * parcel is recycled only after the copy is built.
     */
    private fun roundTrip(data: PayloadData): PayloadData {
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return PayloadData.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun claimsDecodeFromTokenJsonAndSurviveAParcel() {
        val json = """{"sub":"acc-1","contract_id":"c9","customer_id":"cu","package_id":"12",
            "user_name":"0912345678","phone":"0912345678","login_type":"1","account_type":"2","exp":1700}"""
        // The JSON uses names such as sub and package_id while the assertions read accountId and
        // packageId, so the name mapping is what is tested. The numeric exp becomes the Long 1700.
        val data = Gson().fromJson(json, PayloadData::class.java)
        assertEquals("acc-1", data.accountId)
        assertEquals("12", data.packageId)
        assertEquals(1700L, data.expiredTime)
        assertEquals(data, roundTrip(data))
    }

    @Test
    fun missingExpiryStaysNullThroughAParcel() {
        // expiredTime is left unset here, so the round trip must carry a null expiry and still
        // compare equal.
        val data = PayloadData(accountId = "a", packageId = "157")
        val copy = roundTrip(data)
        assertNull(copy.expiredTime)
        assertEquals(data, copy)
    }
}
