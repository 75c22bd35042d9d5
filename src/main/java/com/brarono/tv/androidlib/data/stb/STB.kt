/*
 * Room entity for one set-top box in the stb table. Its computed properties derive a display label
 * and the recording kind from the stored name, serial, type and recording fields.
 */
package com.brarono.tv.androidlib.data.stb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.core.util.translation.Translation

import java.io.Serializable

@Entity(tableName = "stb")
class STB : Serializable {

    @PrimaryKey
    @ColumnInfo(name = "stb_id")
    var id = ""

    @ColumnInfo(name = "serial")
    var serial: String? = null

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "platform")
    var platform: PlatformType? = null

    @ColumnInfo(name = "recording")
    var recording: String? = null

    @ColumnInfo(name = "entitlement_token")
    var entitlementId: String? = null

    @ColumnInfo(name = "type")
    var type: STBType? = null

    /**
     * Priority order: an NPVR type always shows the translated NPVR name, then the stored name,
     * then a fallback built from the serial, else an empty string.
     */
    val displayName: String
        get() {
            val mName = name
            val mSerialNumber = serial

            return when {
                isNpvr-> Translation.recordingsNvprSettopboxName

                mName != null -> mName

                mSerialNumber != null -> {
                    // Keeps the last four characters. For example, "AB12345" gives "2345", while a
                    // serial of three or fewer characters, such as "123", is used whole.
                    val subSerial = if (mSerialNumber.length > 3) mSerialNumber.substring(mSerialNumber.length - 4) else mSerialNumber
                    Translation.detailStbFallbackName(subSerial)
                }

                else -> ""
            }
        }

    val isNpvr: Boolean
        get() = this.type == STBType.NPVR

    val isSTB: Boolean
        get() = this.type == STBType.STB

    /**
     * A null recording value yields false.
     */
    val isRecordingLocal: Boolean
        get() = recording.equals("LOCAL", ignoreCase = true)

}
