/*
 * List checks: one matches by id while ignoring type, the other looks for any reminder not yet
 * expired.
 */
package com.brarono.tv.androidlib.data.history

fun List<Reminder>.hasReminder(scheduleId: String): Boolean = find { it.id == scheduleId } != null

fun List<Reminder>.hasNonExpiredReminder(): Boolean = find { !it.hasExpired() } != null
