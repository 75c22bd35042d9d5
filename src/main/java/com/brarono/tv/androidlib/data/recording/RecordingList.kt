/*
 * Holds a Moshi-serializable set of recording groups, plus subscriptions and device status, and
 * derives filtered, sorted or series-folded views from it. Each view method builds a fresh
 * RecordingList that points at the same subscriptions container, while its recordings field gets a
 * new filtered or sorted list. add and addAll grow a list in place: they drop adult recordings
 * unless adult mode is on, and they merge subscriptions. The lookup methods scan recordings
 * linearly and, where several match, prefer one on the nPVR set-top box or on the selected one.
 * getFreeSpace reads the stored status to report quota or disk usage.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.AssetType
import be.brarono.models.DeviceStatus
import be.brarono.models.SearchElementList
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionContainer
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.util.AdultManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordingList {

    var subscriptions: SubscriptionContainer = SubscriptionContainer()
    var recordings: List<RecordingGroup> = listOf()
    /**
     * True when recordings already hold one group per series, so groupedBySeries() returns them as
     * they are instead of folding them again.
     */
    var groupedBySeries = false

    /**
     * Device status read by getFreeSpace; most views copy it along, but series() and device()
     * leave it null.
     */
    internal var status: DeviceStatus? = null

    /**
     * Shares the subscriptions container and status with copy but gives it its own list of the
     * same recording groups, so reassigning copy.recordings leaves this list alone.
     */
    fun copyTo(copy: RecordingList): RecordingList {
        copy.groupedBySeries = groupedBySeries
        copy.subscriptions = subscriptions
        copy.status = status
        copy.recordings = recordings.toList()
        return copy
    }

    /**
     * Keeps groups that have finished recording or are recording now; the groupedBySeries flag is
     * not carried over, so the result reads as unfolded.
     */
    fun recorded(): RecordingList {
        val recorded = RecordingList()
        recorded.subscriptions = subscriptions
        recorded.status = status
        recorded.recordings = recordings.filter {
            it.recording.isRecorded() || it.recording.isRecording()
        }
        return recorded
    }

    fun recordingSearchSort(): RecordingList {
        val clone = RecordingList()
        copyTo(clone)
        // Orders by programOrdinal ascending and, for equal ordinals, by plannedStart descending:
        // starts 10 and 20 on ordinal 1 put 20 first.
        clone.recordings = clone.recordings.sortedWith(Comparator { first, second ->
            if (first.recording.programOrdinal == second.recording.programOrdinal) {
                second.recording.plannedStart.compareTo(first.recording.plannedStart)
            } else {
                first.recording.programOrdinal - second.recording.programOrdinal
            }
        })
        return clone
    }

    fun planned(): RecordingList {
        val recorded = RecordingList()
        recorded.subscriptions = subscriptions
        recorded.status = status
        // Lists planned recordings in the reverse of their stored order.
        recorded.recordings = recordings.filter { it.recording.isPlanned() }.reversed()
        return recorded
    }

    fun conflicts(): RecordingList {
        val conflicts = RecordingList()
        conflicts.subscriptions = subscriptions
        conflicts.status = status
        // Rewraps each conflicting recording with 0 as the second argument, where
        // groupedBySeries() passes the group size, then reverses the order.
        conflicts.recordings = recordings.filter { it.recording.inConflict }.map {
            RecordingGroup(it.recording, 0, it.title)
        }.reversed()
        return conflicts
    }

    fun expired(): RecordingList {
        val expired = RecordingList()
        expired.subscriptions = subscriptions
        expired.status = status
        // Uses the same rewrap with 0 as conflicts(), then sorts by expiration ascending.
        expired.recordings = recordings.filter { it.recording.aboutToExpire }.map {
            RecordingGroup(it.recording, 0, it.title)
        }.sortedBy { it.recording.expiration }
        return expired
    }

    fun groupedBySeries(): RecordingList {
        val foldedBySeries = RecordingList()
        foldedBySeries.subscriptions = subscriptions
        foldedBySeries.status = status
        foldedBySeries.recordings = mutableListOf()

        val recordingsSnapshot = recordings.toList()
        if (groupedBySeries) {
            // recording list is already folded:
            foldedBySeries.recordings = recordingsSnapshot
        } else {
            foldedBySeries.groupedBySeries = true
            // The key keeps recordings on different devices or channels apart, and a recording
            // without a series falls back to its own identifier, so it forms a group of one. For
            // example, three episodes of one series on the same device and channel fold into one
            // group of size 3, represented by the first episode. groupBy keeps the order in which
            // keys first appear.
            val recordingsGrouped = recordingsSnapshot.groupBy {
                Triple(it.recording.device, it.recording.channel, it.recording.series ?: it.recording.identifier)
            }
            foldedBySeries.recordings = recordingsGrouped.values.map { recordingGroups ->
                RecordingGroup(recordingGroups.first().recording, recordingGroups.size, recordingGroups.first().title)
            }
        }
        return foldedBySeries
    }

    /**
     * Maps search hits to recordings: a SERIES hit adds every folded group of that series, and any
     * other hit adds the first group whose program equals the asset id. Hits with no recording add
     * nothing, and repeated hits add repeats.
     */
    internal fun getSearchResults(searchElement: SearchElementList): List<RecordingGroup> {
        val elements = searchElement.elements.items
        val recordedSearchResults = mutableListOf<RecordingGroup>()
        val folded = groupedBySeries()
        elements.forEach {
            val id = it.asset.id
            if (it.asset.type === AssetType.SERIES) {
                recordedSearchResults.addAll(folded.series(id).recordings)
            } else {
                recordings.find { group ->
                    group.recording.program == id
                }?.let { rec ->
                    recordedSearchResults.add(rec)
                }
            }
        }
        return recordedSearchResults
    }

    /**
     * Appends the response's recordings after dropping adult ones unless adult mode is on; the
     * response's status and groupedBySeries are ignored.
     */
    fun add(response: RecordingList) {
        var newRecordings = response.recordings
        if (!AdultManager.inAdultMode) newRecordings = newRecordings.filter { !it.recording.adult }
        this.recordings = recordings.plus(newRecordings)
        this.addSubscriptions(response.subscriptions)
    }

    /**
     * Builds a new container from each pair of subscription collections joined with plus, so this
     * list's entries come before those of newSubs.
     */
    private fun addSubscriptions(newSubs: SubscriptionContainer) {
        this.subscriptions = SubscriptionContainer(
            subscriptions.seriesSubscriptions + newSubs.seriesSubscriptions,
            subscriptions.seasonSubscriptions + newSubs.seasonSubscriptions,
            subscriptions.programSubscriptions + newSubs.programSubscriptions
        )
    }

    fun addAll(recordingLists: List<RecordingList>) {
        for (other in recordingLists) {
            this.add(other)
        }
    }

    /**
     * Plain filter on series id; unlike most views it leaves status null.
     */
    fun series(seriesId: String): RecordingList {
        return RecordingList().also {
            it.subscriptions = this.subscriptions
            it.recordings = this.recordings.filter { groups ->
                groups.recording.series == seriesId
            }
        }
    }

    fun device(deviceId: String): RecordingList {
        return RecordingList().also {
            it.subscriptions = this.subscriptions
            it.recordings = this.recordings.filter { groups ->
                groups.recording.device == deviceId
            }
        }
    }

    /**
     * Returns a match on the nPVR set-top box as soon as one is seen, otherwise the first
     * recording for the program, or null.
     */
    fun findRecordingForProgram(programId: String): RecordingGroup? {
        val npvrStb = STBManager.npvrstb?.id ?: null
        var result: RecordingGroup? = null
        recordings.forEach {
            if (it.recording.program == programId) {
                if (result == null) result = it
                if (npvrStb != null && it.recording.device == npvrStb) return it
            }
        }
        return result
    }

    /**
     * Uses the same preference as findRecordingForProgram(programId), keyed on schedule; a null
     * schedule yields null.
     */
    fun findRecordingForSchedule(schedule: String?): RecordingGroup? {
        if (schedule == null)
            return null
        val npvrStb = STBManager.npvrstb?.id ?: null
        var result: RecordingGroup? = null
        recordings.forEach {
            if (it.recording.schedule == schedule) {
                if (result == null) result = it
                if (it.recording.device == npvrStb) return it
            }
        }
        return result
    }

    /**
     * With deviceId set, returns the first match on that device, or null if there is none. Without
     * it, the first match is the default, later matches on UserPreferences.selectedStb replace it,
     * and the scan stops once the chosen match sits on the nPVR box (the npvrStb argument or
     * STBManager's). Example: matches on devices X, selected and nPVR return the selected-device
     * match, since the nPVR one never replaces it.
     */
    fun findRecordingForProgram(
        programId: String?,
        channelId: String?,
        deviceId: String?,
        npvrStb: String? = null
    ): RecordingGroup? {
        if (programId != null && recordings.isNotEmpty()) {
            val npvrStbId = npvrStb ?: (STBManager.npvrstb?.id ?: null)
            val recordingsForProgram =
                recordings.filter {
                    // A null channelId matches any channel.
                    it.recording.program == programId && (channelId == null || it.recording.channel == channelId)
                }
            var result: RecordingGroup? = null
            recordingsForProgram.forEach {
                if (deviceId != null) {
                    if (it.recording.device == deviceId) {
                        return@findRecordingForProgram it
                    }
                } else {
                    if (result != null) {
                        if (it.recording.device == UserPreferences.selectedStb) {
                            result = it
                        }
                    } else {
                        result = it
                    }
                    if (npvrStbId != null && result!!.recording?.device == npvrStbId)
                        return@findRecordingForProgram it
                }
            }
            return result
        }
        return null
    }

    /**
     * Checks program, then season, then series subscriptions and returns the first one found; a
     * null id skips its level.
     */
    fun findSubscription(programId: String?, seasonId: String?, seriesId: String?): Subscription? {
        var subscription: Subscription? = null
        if (programId != null) {
            subscription =
                subscriptions.programSubscriptions.find { it.identifier == programId }
        }
        if (subscription == null) {
            if (seasonId != null) {
                subscription =
                    subscriptions.seasonSubscriptions.find { it.identifier == seasonId }
            }
            if (subscription == null) {
                if (seriesId != null) {
                    subscription =
                        subscriptions.seriesSubscriptions.find { it.identifier == seriesId }
                }
            }
        }
        return subscription
    }

    fun findRecording(identifier: String): RecordingGroup? {
        return recordings.find { it.recording.identifier == identifier }
    }

    fun isEmpty(): Boolean {
        return recordings.isEmpty()
    }

    /**
     * Reports usage from the nPVR hour quota when used and maximum hours are both present and the
     * maximum is positive, otherwise from the STB's used and maximum size. Example: 30 of 120
     * hours gives 120, 90 and 0.25; 50 of 200 size units gives null, null and 0.25.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getFreeSpace(): FreeSpace? {
        // quota based freespace:
        status?.npvr?.let { npvr ->
            npvr.usedHours?.let {
                npvr.maximumHours?.let { max ->
                    val usedHours = npvr.usedHours ?: 0f
                    val maxHours = npvr.maximumHours?.toFloat() ?: 0f
                    if (maxHours <= 0f) {
                        // Exits only the innermost let, so a zero or negative quota falls through
                        // to the STB size branch.
                        return@let
                    }
                    return FreeSpace(
                        maxHours,
                        maxHours - usedHours,
                        usedHours / maxHours
                    )
                }
            }
        }
        // stb valuesize based freespace:
        status?.stb?.takeIf { it.usedSize != null }?.let {
            val usedSize = it.usedSize?.toFloat() ?: 0f
            val maxSize = it.maximumSize?.toFloat() ?: 0f
            // A missing or non-positive maximum size gives null rather than dividing by it.
            if (maxSize <= 0f) {
                return null
            }
            return FreeSpace(
                null,
                null,
                usedSize / maxSize
            )
        }
        return null
    }

    /**
     * Removes adult recordings from this list unless adult mode is on, as add does for incoming
     * ones.
     */
    fun filterAdultIfNeeded() {
        if (!AdultManager.inAdultMode) {
            recordings = recordings.filter { !it.recording.adult }
        }
    }
}
