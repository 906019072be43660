/*
 * Keeps the full List<IPTVChannelEntity> type at runtime for Gson.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.google.gson.reflect.TypeToken

class IPTVFragmentv3ChannelListType : TypeToken<List<IPTVChannelEntity>>()
