/*
 * Holds one entry of the more page menu and writes its own Parcelable code, so it can be flattened
 * into a Parcel and rebuilt.
 */
package com.brarono.andrometv.view.model.menu

import android.os.Parcel
import android.os.Parcelable

data class MorePageMenuItem(
    val title: String,
    val icon: Int,
    val avatarImage: String?,
    val selected: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel, and selected is stored as 1
     * or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(icon)
        parcel.writeString(avatarImage)
        parcel.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MorePageMenuItem> {
            // A null title comes back as an empty string, but a null avatarImage stays null.
            override fun createFromParcel(parcel: Parcel) = MorePageMenuItem(
                title = parcel.readString().orEmpty(),
                icon = parcel.readInt(),
                avatarImage = parcel.readString(),
                selected = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<MorePageMenuItem?> = arrayOfNulls(size)
        }
    }
}
