/*
 * Takes a snapshot of the active network's IP addresses, interface name, DNS servers and gateways
 * from ConnectivityManager link properties, for use in log events. getNetworkInformation returns
 * null when ACCESS_NETWORK_STATE is not granted, no ConnectivityManager is available, there is no
 * active network, or that network has no link properties. Otherwise every address list drops
 * wildcard, link-local and loopback addresses through isLocalNetworkAddress.
 */
package com.brarono.tv.androidlib.core.log

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import androidx.core.content.ContextCompat
import java.net.InetAddress

class NetworkInformation(
    val ipAddress: ArrayList<String>,
    val networkInterfaceName: String,
    val dnsServers: ArrayList<String>,
    val gateway: ArrayList<String>,
) {

    companion object {

        fun getNetworkInformation(context: Context): NetworkInformation? {
            val permissionGranted = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
            if(permissionGranted) {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val activeNetwork: Network? = connectivityManager?.activeNetwork

                // The return inside these nested lets is the only non-null exit; a null anywhere
                // along the chain falls through to return null.
                activeNetwork?.let { network ->
                    connectivityManager.getLinkProperties(network)?.let { linkProperties ->
                        val ipAddress = ArrayList(
                            linkProperties.linkAddresses
                                .filterNot { isLocalNetworkAddress(it.address) }
                                .mapNotNull { it.address.hostAddress }
                        )
                        // A missing interface name is stored as an empty string rather than null.
                        val networkInterfaceName = linkProperties.interfaceName ?: ""
                        val dnsServers = ArrayList(
                            linkProperties.dnsServers
                                .filterNot { isLocalNetworkAddress(it) }
                                .mapNotNull { it.hostAddress }
                        )
                        val gateway = ArrayList(
                            linkProperties.routes
                                .mapNotNull { it.gateway }
                                .filterNot { isLocalNetworkAddress(it) }
                                .map { it.hostAddress }
                        )

                        return NetworkInformation(
                            ipAddress = ipAddress,
                            networkInterfaceName = networkInterfaceName,
                            dnsServers = dnsServers,
                            gateway = gateway
                        )
                    }
                }
            }
            return null
        }

        /**
         * Private site-local addresses such as 10.x.x.x or 192.168.x.x do not match any of these
         * checks, so they stay in the lists.
         */
        private fun isLocalNetworkAddress(address: InetAddress): Boolean {
            return address.isAnyLocalAddress || address.isLinkLocalAddress || address.isLoopbackAddress
        }
    }
}
