/*
 * Enum of backend environments, each resolving to a discovery endpoint and a customer. discoverUrl
 * is also the loggingKey, so a backend switch on the device changes both. Constants are found
 * either from a build flavor name or from their exact value.
 */
package com.brarono.tv.androidlib.data.librarysettings

import com.brarono.tv.androidlib.core.util.DeviceProperties

enum class Environment(val value: String) {
    OPTIPEDIA("OPTIPEDIA"),
    ELLA("ELLA"),
    LUNA("LUNA"),
    DEVELOP("DEVELOP"),
    NOWO("NOWO"),
    MELITA("MELITA"),
    EXPO("EXPO"),
    MONA("MONA"),
    MELITASTAGING("MELITASTAGING"),
    NOWOSTAGING("NOWOSTAGING");

    internal val loggingKey: String
        get() = discoverUrl

    val discoverUrl: String
        get() {
            // A backend switched on the device overrides the built-in endpoint
            val backendSwitchedURL = DeviceProperties.backendSwitchedURL
            return when {
                // A null or empty switched URL falls through to the per-constant endpoint, while
                // any non-empty value wins for every constant, staging or not.
                !backendSwitchedURL.isNullOrEmpty() -> backendSwitchedURL
                else -> {
                    when (this) {
                        NOWO -> "https://api.operator-one.example/api"
                        NOWOSTAGING -> "https://preprod-api.operator-one.example/api"
                        MELITA -> "https://api.operator-two.example/api"
                        MELITASTAGING -> "https://lab-api.operator-two.example/api"
                        OPTIPEDIA -> "https://api.operator-three.example/api"
                        DEVELOP -> "https://tv-api.dev.platform.example/api"
                        ELLA -> "https://demo-one-api.demo.platform.example/api"
                        LUNA -> "https://demo-two-api.demo.platform.example/api"
                        EXPO -> "https://api.showcase.platform.example/api"
                        MONA -> "https://demo-three-api.demo.platform.example/api"
                    }
                }
            }
        }

    override fun toString(): String = value

    /**
     * Staging constants share their production customer, e.g. NOWOSTAGING gives NOWO; ELLA, LUNA,
     * DEVELOP, EXPO and MONA all fall to BRARONO.
     */
    fun getCustomer(): Customer = when (this) {
        NOWO -> Customer.NOWO
        NOWOSTAGING -> Customer.NOWO
        MELITA -> Customer.MELITA
        MELITASTAGING -> Customer.MELITA
        OPTIPEDIA -> Customer.OPTIPEDIA
        else -> Customer.BRARONO
    }

    enum class Customer { NOWO, MELITA, BRARONO, OPTIPEDIA }

    companion object {
        /**
         * The flavor is uppercased first, so "melitastaging" becomes MELITASTAGING, but an unknown
         * name makes valueOf throw IllegalArgumentException.
         */
        fun getEnvironmentFromBuildFlavor(buildFlavor: String) = valueOf(buildFlavor.uppercase())
        /**
         * Exact, case-sensitive match that returns null instead of throwing.
         */
        fun fromValue(value: String) = values().find { it.value == value }
    }
}
