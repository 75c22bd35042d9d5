/*
 * Decodes and encodes DeviceCommand objects whose "data" member has a shape that depends on the
 * "type" member. fromJson reads id, type and initiator with simple adapters and keeps data as an
 * untyped JSON value. After the whole object is read, getData turns that value into the matching
 * DeviceCommandAction subclass. toJson mirrors this through setData, which picks the action
 * adapter from the command's type, and both helpers fetch Moshi from MoshiProvider on every call.
 */
package com.brarono.tv.androidlib.data.stun.adapters

import be.brarono.infrastructure.MoshiProvider
import com.brarono.tv.androidlib.data.stun.CommandType
import com.brarono.tv.androidlib.data.stun.DeviceCommand
import com.brarono.tv.androidlib.data.stun.DeviceCommandAction
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionAnalytics
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionBackendSwitch
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionDebugLogging
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionFactoryReset
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionKey
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionPlay
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionReboot
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionRemote
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionVideoStatistics
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.log.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException

/**
 * DeviceCommandAdapter describes how a [DeviceCommand] is serialized and deserialized,
 * with the "data" payload parsed according to the command type.
 */
class DeviceCommandAdapter : JsonAdapter<DeviceCommand?>() {

	companion object {
		private val TAG = DeviceCommandAdapter::class.java.simpleName
	}

	/**
	 * The indices 0 to 3 that selectName returns follow this order and drive the branches in
	 * fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "initiator", "data")
	
	/**
	 * Lazy, so MoshiProvider is not consulted until the first read or write.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> by lazy {
		MoshiProvider.provideAdapter(String::class.java).nullSafe()
	}

	private val nullableSwipeTypeAdapter: JsonAdapter<CommandType?> by lazy {
		MoshiProvider.provideAdapter(CommandType::class.java).nullSafe()
	}

	override fun fromJson(reader: JsonReader): DeviceCommand? {
		var id: String? = null
		var type: CommandType? = null
		var initiator: String? = null
		var rawData: Any? = null
		// Only IOException thrown by the reader is caught, logged and turned into a null command;
		// exceptions of other types propagate.
		try {
			reader.beginObject()
			while (reader.hasNext()) {
				when (reader.selectName(options)) {
					0 -> {
						id = nullableStringAdapter.fromJson(reader)
					}
					1 -> {
						type = nullableSwipeTypeAdapter.fromJson(reader)
					}
					2 -> {
						initiator = nullableStringAdapter.fromJson(reader)
					}
					3 -> {
						// The payload is buffered as a generic tree of maps, lists and primitives.
						// "type" may come after "data" in the object, so the payload cannot be
						// decoded until the loop ends.
						rawData = reader.readJsonValue()
					}
					-1 -> {
						// Unknown name, skip it.
						reader.skipName()
						reader.skipValue()
					}
				}
			}
			reader.endObject()
		} catch (e: IOException) {
			Log.e(TAG, e.toString())
			return null
		}
		return DeviceCommand().apply {
			this.id = id
			this.type = type
			this.initiator = initiator
			// getData runs outside the try block, so a failure while converting the payload is not
			// turned into a null command.
			this.data = getData(initiator, type, rawData)
		}
	}

	override fun toJson(writer: JsonWriter, value: DeviceCommand?) {
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		// Fields are written in the fixed order id, type, initiator, data, and data goes through
		// setData so that its shape follows type.
		writer.name("id")
		nullableStringAdapter.toJson(writer, value.id)
		writer.name("type")
		nullableSwipeTypeAdapter.toJson(writer, value.type)
		writer.name("initiator")
		nullableStringAdapter.toJson(writer, value.initiator)
		writer.name("data")
		setData(writer, value.type, value.data)
		writer.endObject()
	}

	@Suppress("UNCHECKED_CAST")
	@Throws(IOException::class)
	private fun getData(initiator: String?, commandType: CommandType?, unprocessedData: Any?): DeviceCommandAction? {
		val moshi = MoshiProvider.provide()
		return commandType.let {
			if (commandType == null) {
				null
			} else {
				if (unprocessedData == null) {
					null
				} else {
					when (commandType) {
						CommandType.CMD_VIDEOSTATISTICS -> moshi.adapter(DeviceCommandActionVideoStatistics::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_REBOOT -> moshi.adapter(DeviceCommandActionReboot::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_PLAY -> {
							// Missing profile and catalog ids fall back to the current profile's.
							moshi.adapter(DeviceCommandActionPlay::class.java)
								.fromJsonValue(unprocessedData).apply {
									val profileRepository =
										ProfileRepository.getInstance()

									// initiator is copied from the enclosing command rather than
									// read from the payload, and the safe calls skip all three
									// assignments if the adapter returned null.
									this?.initiator = initiator
									// With payload {"profileId":"p1"}, the profile id stays p1 and
									// catalogId is filled from the repository.
									this?.profileId = this?.profileId ?: profileRepository.getProfileId()
									this?.catalogId = this?.catalogId ?: profileRepository.getCatalogId()
								}
						}
						CommandType.CMD_DEBUGLOG -> moshi.adapter(DeviceCommandActionDebugLogging::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_FACTORYRESET -> moshi.adapter(DeviceCommandActionFactoryReset::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_BACKENDSWITCH -> moshi.adapter(DeviceCommandActionBackendSwitch::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_ANALYTICS -> moshi.adapter(DeviceCommandActionAnalytics::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_KEY -> moshi.adapter(DeviceCommandActionKey::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						CommandType.CMD_REMOTE -> moshi.adapter(DeviceCommandActionRemote::class.java)
							.fromJsonValue(unprocessedData) as? DeviceCommandAction
						// UNKNOWN types produce no action even when a payload is present.
						CommandType.UNKNOWN -> null
					}
				}
			}
		}
	}

	@Throws(IOException::class)
	private fun setData(writer: JsonWriter, type: CommandType?, data: DeviceCommandAction?) {
		val moshi = MoshiProvider.provide()
		when (type) {
			CommandType.CMD_VIDEOSTATISTICS -> moshi.adapter(DeviceCommandActionVideoStatistics::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionVideoStatistics)
			CommandType.CMD_REBOOT -> moshi.adapter(DeviceCommandActionReboot::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionReboot)
			CommandType.CMD_PLAY -> moshi.adapter(DeviceCommandActionPlay::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionPlay)
			CommandType.CMD_DEBUGLOG -> moshi.adapter(DeviceCommandActionDebugLogging::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionDebugLogging)
			CommandType.CMD_FACTORYRESET -> moshi.adapter(DeviceCommandActionFactoryReset::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionFactoryReset)
			CommandType.CMD_BACKENDSWITCH -> moshi.adapter(DeviceCommandActionBackendSwitch::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionBackendSwitch)
			CommandType.CMD_ANALYTICS -> moshi.adapter(DeviceCommandActionAnalytics::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionAnalytics)
			CommandType.CMD_KEY -> moshi.adapter(DeviceCommandActionKey::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionKey)
			CommandType.CMD_REMOTE -> moshi.adapter(DeviceCommandActionRemote::class.java)
				.nullSafe().toJson(writer, data as? DeviceCommandActionRemote)
			// With no usable type, data is written as null, and the writer's serializeNulls
			// setting may drop it together with its name.
			CommandType.UNKNOWN -> writer.nullValue()
			null -> writer.nullValue()
		}
	}
}
