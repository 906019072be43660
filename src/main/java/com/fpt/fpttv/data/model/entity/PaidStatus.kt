/*
 * Enum of three payment states, declared in the order FREE, UNPAID, PAID.
 */
package com.fpt.fpttv.data.model.entity

enum class PaidStatus {
    FREE,
    UNPAID,
    PAID
}
