/*
 * Converts a RecordingList to and from a four-key JSON object through Moshi, delegating each field
 * to an adapter fetched once from the Moshi instance at construction. fromJson matches key names
 * by index into the options table and collects the values in locals. It then copies them onto a
 * freshly built RecordingList, so absent keys keep that object's defaults. toJson always writes
 * all four keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.DeviceStatus
import be.brarono.models.SubscriptionContainer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST")
class RecordingListJsonAdapter(moshi: Moshi) : JsonAdapter<RecordingList>() {
    /**
     * Order matters: selectName returns the position in this list, which the when branches in
     * fromJson match (0 groupedBySeries, 1 recordings, 2 status, 3 subscriptions).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupedBySeries", "recordings", "status", "subscriptions")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "groupedBySeries")
    private val listOfRecordingGroupAdapter = moshi.adapter<List<RecordingGroup>>(Types.newParameterizedType(List::class.java, RecordingGroup::class.java), emptySet(), "recordings")
    private val nullableDeviceStatusAdapter = moshi.adapter<DeviceStatus>(DeviceStatus::class.java, emptySet(), "status")
    private val subscriptionContainerAdapter = moshi.adapter<SubscriptionContainer>(SubscriptionContainer::class.java, emptySet(), "subscriptions")

    override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter").append("(RecordingList)")
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): RecordingList {
        reader.beginObject()
        var groupedBySeries: Boolean? = null
        var recordings: List<RecordingGroup>? = null
        var status: DeviceStatus? = null
        // Presence is tracked separately because null is an acceptable status, so status == null
        // alone cannot tell a missing key from an explicit JSON null.
        var isStatusSet = false
        var subscriptions: SubscriptionContainer? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    groupedBySeries = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for groupedBySeries, recordings or subscriptions
                    // throws instead of falling back to the default.
                    if (groupedBySeries == null) {
                        throw Util.unexpectedNull("groupedBySeries", "groupedBySeries", reader)
                    }
                }

                1 -> {
                    recordings = listOfRecordingGroupAdapter.fromJson(reader)
                    if (recordings == null) {
                        throw Util.unexpectedNull("recordings", "recordings", reader)
                    }
                }

                2 -> {
                    status = nullableDeviceStatusAdapter.fromJson(reader)
                    isStatusSet = true
                }

                3 -> {
                    subscriptions = subscriptionContainerAdapter.fromJson(reader)
                    if (subscriptions == null) {
                        throw Util.unexpectedNull("subscriptions", "subscriptions", reader)
                    }
                }

                -1 -> {
                    // Index -1 means the key is not in options; skipping both the name and the
                    // value discards it, so {"extra":1} is ignored and parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis below keeps this object's default when the key was absent; for example,
        // {"recordings":[]} leaves groupedBySeries as RecordingList() set it.
        val result = RecordingList()
        result.groupedBySeries = groupedBySeries ?: result.groupedBySeries
        result.recordings = recordings ?: result.recordings
        // status is nullable, so only overwrite it when the key was present
        if (isStatusSet) result.status = status
        result.subscriptions = subscriptions ?: result.subscriptions
        return result
    }

    override fun toJson(writer: JsonWriter, value: RecordingList?) {
        if (value == null) {
            // A null RecordingList is rejected here, so writing a nullable value needs the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject()
        writer.name("groupedBySeries")
        booleanAdapter.toJson(writer, value.groupedBySeries)
        writer.name("recordings")
        listOfRecordingGroupAdapter.toJson(writer, value.recordings)
        writer.name("status")
        nullableDeviceStatusAdapter.toJson(writer, value.status)
        writer.name("subscriptions")
        subscriptionContainerAdapter.toJson(writer, value.subscriptions)
        writer.endObject()
    }
}
