/*
 * Captures the generic type List<ProfileItemResponse> so Gson can deserialize such lists.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.data.model.profile.ProfileItemResponse
import com.google.gson.reflect.TypeToken

class ProfileItemListType : TypeToken<List<ProfileItemResponse>>() {
}
