package com.fpt.fpttv.data.repository

/**
 * Has no members. The open-ads request lives in the top-level getOpenAdsBlock function.
 */
class AdsRepository
