/*
 * isLive hands the slot's start and end to DateUtil.isBetween.
 */
package com.brarono.tv.androidlib.data.common

import be.brarono.models.ScheduleTime
import com.brarono.tv.androidlib.core.util.time.DateUtil

val ScheduleTime.isLive: Boolean
    get() = DateUtil.isBetween(start, end)
