/*
 * Moshi JSON adapter for ChannelThumbnail that reads both fields by name into local variables,
 * builds the object once the JSON object ends, and writes both fields back in a fixed order. Both
 * fields go through nullable adapters, so a missing or null key leaves that field null rather than
 * failing the parse.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelThumbnailJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelThumbnail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("liveImage", "liveRefresh")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "liveImage")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "liveRefresh")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ChannelThumbnail").append(')')
      }

  override fun fromJson(reader: JsonReader): ChannelThumbnail {
      var liveImage: String? = null
      var liveRefresh: Int? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // selectName returns the key's index in options, so the branches 0 and 1 must follow the
        // order liveImage, liveRefresh; a repeated key overwrites the earlier value.
        when (reader.selectName(options)) {
          0 -> liveImage = nullableStringAdapter.fromJson(reader)
          1 -> liveRefresh = nullableIntAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return ChannelThumbnail(
          liveImage = liveImage,
          liveRefresh = liveRefresh
      )
    }

  override fun toJson(writer: JsonWriter, value_: ChannelThumbnail?) {
      if (value_ == null) {
        // A null value is rejected here; wrapping the adapter with nullSafe() deals with null
        // before this method is reached.
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("liveImage")
      nullableStringAdapter.toJson(writer, value_.liveImage)
      writer.name("liveRefresh")
      nullableIntAdapter.toJson(writer, value_.liveRefresh)
      writer.endObject()
    }
}
