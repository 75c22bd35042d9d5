/*
 * Reduces a schedule response with headers to its data, as an object usable as a one-argument
 * function.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.ScheduleDetail

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

object ScheduleResponseMapper : Function1<ResponseWithHeaders<ScheduleDetail>, ScheduleDetail?> {
    override fun invoke(response: ResponseWithHeaders<ScheduleDetail>): ScheduleDetail? = response.data
}
