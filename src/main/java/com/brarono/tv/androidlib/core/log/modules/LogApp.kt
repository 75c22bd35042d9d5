/*
 * Logs app open and close events that carry the same device build, network and launch intent
 * properties from a StartUpInfo. Open is a startup event tied to the splash page. Close uses the
 * close category and passes no page.
 */
package com.brarono.tv.androidlib.core.log.modules

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.util.analytics.StartUpInfoUtil

object LogApp {

    fun open(info: StartUpInfoUtil.StartUpInfo) {
        val event = LogEvent.create(CategoryType.STARTUP, CategorySubType.APP_OPEN, LogPageUrl.SPLASH)
        addPropertiesToAppOpenClose(event, info)
        LogManager.addEvent(event)
    }

    fun close(info: StartUpInfoUtil.StartUpInfo) {
        val event = LogEvent.create(CategoryType.CLOSE, CategorySubType.APP_CLOSE)
        addPropertiesToAppOpenClose(event, info)
        LogManager.addEvent(event)
    }

    /**
     * Build fields are always written. The network and intent groups are added only when info
     * holds them, so an event may lack either group entirely.
     */
    private fun addPropertiesToAppOpenClose(event: LogEvent, info: StartUpInfoUtil.StartUpInfo) {
        event.property("buildModel", info.model)
            .property("buildProduct", info.product)
            .property("buildManufacturer", info.manufacturer)
            .property("buildVersionRelease", info.versionRelease)
            .property("buildVersionSdk", info.versionSdk)
            .property("androidBuildString", info.androidBuildString)
            .property("kernelVersion", info.kernelVersion)
            .property("firmwareVersion", info.firmwareVersion)

        info.networkInfo?.let { networkInfo ->
            event.property("networkIpAddress", networkInfo.ipAddress.joinToString(","))
                .property("networkInterfaceName", networkInfo.networkInterfaceName)
                .property("networkGateway", networkInfo.gateway.joinToString(","))
                .property("networkDns", networkInfo.dnsServers.joinToString(","))
        }

        info.intentInfo?.let { intentInfo ->
            event.property("referrer", intentInfo.referrer)
                .property("extraInfo", intentInfo.extraInfo)
                .property("intentActionType", intentInfo.actionType)
                .property("uri", intentInfo.uri)
        }
    }
}
