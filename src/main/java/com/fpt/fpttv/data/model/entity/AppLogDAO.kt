package com.fpt.fpttv.data.model.entity

/**
 * Declares no members, so subclasses get nothing to implement.
 */
abstract class AppLogDAO
