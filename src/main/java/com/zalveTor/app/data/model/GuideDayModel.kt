package com.zalveTor.app.data.model

import com.zalveTor.app.data.model.guide.EpgListing

/** One day of the guide: its start in epoch seconds and the listings starting that day. */
class GuideDayModel @JvmOverloads constructor(val dayStart: Long, val epgListings: List<EpgListing>? = null)
