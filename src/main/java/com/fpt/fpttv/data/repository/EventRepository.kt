package com.fpt.fpttv.data.repository

/**
 * An object with no members, so it holds no state.
 */
object EventRepository
