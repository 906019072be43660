/*
 * Kinds of credit segment used by CreditItem, which parcels them by constant name.
 */
package com.fpt.fpttv.data.model.entity

enum class CreditType {
    INTRO, CREDIT, AFTER_CREDIT, UNKNOWN
}
