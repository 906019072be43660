/*
 * Declares LogRepository as a singleton object with no members.
 */
package com.fpt.fpttv.data.repository

object LogRepository {
}
