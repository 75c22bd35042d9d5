package com.brarono.tv.androidlib.core.util.time

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalUnit

/** This instant in the device's time zone. */
fun Instant.toLocalZonedDateTime(): ZonedDateTime = atZone(ZoneId.systemDefault())

fun Instant.minusHours(hours: Int): Instant = minus(hours.toLong(), ChronoUnit.HOURS)

/** Whether both instants fall on the same day in the device's time zone; false when this is null. */
fun Instant?.isSameDay(other: Instant): Boolean =
    this != null && toLocalZonedDateTime().toLocalDate() == other.toLocalZonedDateTime().toLocalDate()

/** Truncates in the device's time zone, so that days and hours follow the local clock. */
fun Instant.truncatedByLocal(unit: TemporalUnit): Instant = toLocalZonedDateTime().truncatedTo(unit).toInstant()
