package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.google.gson.reflect.TypeToken

/**
 * This subclass keeps the List<ProfileItemResponse> type at runtime so Gson can read a generic
 * list.
 */
class ProfileItemListType : TypeToken<List<ProfileItemResponse>>()
