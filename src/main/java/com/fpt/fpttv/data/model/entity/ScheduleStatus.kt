/*
 * Enum of three schedule states, declared in the order HISTORY, NOW, FUTURE.
 */
package com.fpt.fpttv.data.model.entity

enum class ScheduleStatus {
    HISTORY, NOW, FUTURE
}
