/*
 * Lists the search kinds that SearchType values take in JSON, each carrying its own name as text,
 * and converts loosely typed data to and from them.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class SearchType(private val value: String) {
	@Json(name = "ARTICLE")
	ARTICLE("ARTICLE"),

	@Json(name = "BUNDLE")
	BUNDLE("BUNDLE"),

	@Json(name = "LINEAR")
	LINEAR("LINEAR"),

	@Json(name = "RECORDING")
	RECORDING("RECORDING"),

	@Json(name = "REPLAY")
	REPLAY("REPLAY"),

	@Json(name = "VOD")
	VOD("VOD");

	override fun toString(): String {
		return value.toString()
	}

	fun getValue(): String {
		return value
	}

	companion object {
		fun encode(data: Any?): String? {
			return if (data is SearchType) {
				data.toString()
			} else {
				null
			}
		}

		fun decode(data: Any?): SearchType? {
			return if (data == null) {
				null
			} else {
				val input = data.toString().lowercase()
				// Matches either the instance itself or its text ignoring case, so "vod" yields
				// VOD; anything else gives null.
				values().find {
					data == it || input == it.toString().lowercase()
				}
			}
		}
	}
}
