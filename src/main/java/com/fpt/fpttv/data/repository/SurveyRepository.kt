package com.fpt.fpttv.data.repository

/**
 * Holds no state or members.
 */
class SurveyRepository
