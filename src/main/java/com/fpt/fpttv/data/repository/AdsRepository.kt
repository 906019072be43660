package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.data.model.entity.OpenAdsEntity
import com.fpt.fpttv.data.model.other.structure.Resource

/**
 * The open-ads request; its body is the top-level getOpenAdsBlock function.
 */
class AdsRepository {
    fun getOpenAds(): LiveData<Resource<OpenAdsEntity>> = liveData { getOpenAdsBlock() }
}
