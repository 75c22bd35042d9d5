/*
 * Pairs a proposed bundle price with the set-top box it applies to, which may be null.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.ProposedBundlePrice

import com.brarono.tv.androidlib.data.stb.STB

import java.io.Serializable

data class DeviceBundlePrice(
        val box: STB?,
        val bundlePrice: ProposedBundlePrice
) : Serializable
