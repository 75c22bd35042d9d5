package com.brarono.tv.androidlib.data.epg

val TVChannel?.adultOrFallback: Boolean
    get() = this?.adult ?: true

val TVChannel?.shouldRequestCurrentSchedule: Boolean
    get() = this?.audioOnly == false
