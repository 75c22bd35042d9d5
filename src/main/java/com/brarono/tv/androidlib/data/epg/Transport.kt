/*
 * Serializable holder for transport parameters, each null until assigned; bandwidthSet starts
 * false.
 */
package com.brarono.tv.androidlib.data.epg

import java.io.Serializable

@Suppress("unused")
class Transport : Serializable {
    var bandwidth: Int? = null
    var frequency: Long? = null
    var modulation: Int? = null
    var type: Int? = null
    var symbolRate: Long? = null
    var annexType: Int? = null
    var bandwidthSet = false
}
