package com.brarono.andrometv.view.model.menu

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MorePageMenuItem(
    val title: String,
    val icon: Int,
    val avatarImage: String?,
    val selected: Boolean
) : Parcelable
