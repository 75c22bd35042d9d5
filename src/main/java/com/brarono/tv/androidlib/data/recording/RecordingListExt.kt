/*
 * Treats two nullable lists as equal when both are null, or their subscriptions and recordings
 * match.
 */
package com.brarono.tv.androidlib.data.recording

fun RecordingList?.isSameRecordingsAndSubscriptions(other: RecordingList?): Boolean {
    return this == null && other == null || other != null && this != null
            && other?.subscriptions == this.subscriptions
            && other.recordings == this.recordings
}
