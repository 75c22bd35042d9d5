package be.brarono.models

import com.squareup.moshi.Json

/**
 * Type van de applicatie * LIVEAPP - LiveApp die naast een streaming toepassing ook andere media toepassingen kan bevatten (VOD, LDAP,
 * POWA, ...). Meestal gekoppeld aan een bestelbaar product * LAUNCHER - Launcher applicaties tot waar de STB bij kan opstarten
 *
 * @property value
 */
enum class StbApplicationType(val value: kotlin.String) {

    @Json(name = "LIVEAPP")
    LIVEAPP("LIVEAPP"),

    @Json(name = "LAUNCHER")
    LAUNCHER("LAUNCHER");

    /**
     * Returns [value] instead of the enum variable name.
     */
    override fun toString(): String = value

    companion object {
        /**
         * Converts the provided [data] to a [String] on success, null otherwise.
         */
        fun encode(data: kotlin.Any?): kotlin.String? = if (data is StbApplicationType) "$data" else null

        /**
         * Returns a valid [StbApplicationType] for [data], null otherwise.
         */
        fun decode(data: kotlin.Any?): StbApplicationType? = data?.let {
            // The lookup ignores case, so "launcher" gives LAUNCHER. Any string other than the two
            // names, or null, gives null. The map is rebuilt on every call.
            val normalizedEnumValues = values().associateBy { it.toString().lowercase() }
            normalizedEnumValues[data.toString().lowercase()]
        }
    }
}
