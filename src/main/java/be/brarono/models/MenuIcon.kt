/*
 * Lists the menu icon codes. Each constant's value and JSON name equal its own name, so Moshi
 * reads and writes the same text. toString returns that value. encode uses it to turn an icon into
 * a string, and decode matches it case-insensitively to find the constant again.
 */
package be.brarono.models

import com.squareup.moshi.Json

@Suppress("unused")
enum class MenuIcon(val value: kotlin.String) {
    @Json(name = "MY_WORLD_ICON")
    MY_WORLD_ICON("MY_WORLD_ICON"),

    @Json(name = "CATCHUP_ICON")
    CATCHUP_ICON("CATCHUP_ICON"),

    @Json(name = "NOW_ICON")
    NOW_ICON("NOW_ICON"),

    @Json(name = "ON_DEMAND_ICON")
    ON_DEMAND_ICON("ON_DEMAND_ICON"),

    @Json(name = "SEARCH_ICON")
    SEARCH_ICON("SEARCH_ICON"),

    @Json(name = "STAR_ICON")
    STAR_ICON("STAR_ICON"),

    @Json(name = "HEART_ICON")
    HEART_ICON("HEART_ICON"),

    @Json(name = "TV_ICON")
    TV_ICON("TV_ICON"),

    @Json(name = "PLAY_TV_ICON")
    PLAY_TV_ICON("PLAY_TV_ICON"),

    @Json(name = "LIST_ICON")
    LIST_ICON("LIST_ICON"),

    @Json(name = "MOVIE_ICON")
    MOVIE_ICON("MOVIE_ICON"),

    @Json(name = "SERIES_ICON")
    SERIES_ICON("SERIES_ICON"),

    @Json(name = "RECORDED_ICON")
    RECORDED_ICON("RECORDED_ICON"),

    @Json(name = "PLANNED_ICON")
    PLANNED_ICON("PLANNED_ICON"),

    @Json(name = "EXPIRE_ICON")
    EXPIRE_ICON("EXPIRE_ICON"),

    @Json(name = "REMINDERS_ICON")
    REMINDERS_ICON("REMINDERS_ICON"),

    @Json(name = "LOGOUT_ICON")
    LOGOUT_ICON("LOGOUT_ICON"),

    @Json(name = "CONFLICTS_ICON")
    CONFLICTS_ICON("CONFLICTS_ICON"),

    @Json(name = "CLIENTAREA_ICON")
    CLIENTAREA_ICON("CLIENTAREA_ICON"),

    @Json(name = "ADULT_ICON")
    ADULT_ICON("ADULT_ICON"),

    @Json(name = "NEW_ICON")
    NEW_ICON("NEW_ICON"),

    @Json(name = "APPS_ICON")
    APPS_ICON("APPS_ICON"),

    @Json(name = "RECENT_ICON")
    RECENT_ICON("RECENT_ICON"),

    @Json(name = "SUBSCRIPTIONS_AVAILABLE_ICON")
    SUBSCRIPTIONS_AVAILABLE_ICON("SUBSCRIPTIONS_AVAILABLE_ICON"),

    @Json(name = "SUBSCRIPTIONS_ACTIVE_ICON")
    SUBSCRIPTIONS_ACTIVE_ICON("SUBSCRIPTIONS_ACTIVE_ICON"),

    @Json(name = "MESSAGE_INBOX_ICON")
    MESSAGE_INBOX_ICON("MESSAGE_INBOX_ICON"),

    @Json(name = "SETTINGS_ICON")
    SETTINGS_ICON("SETTINGS_ICON"),

    @Json(name = "MEDICAL_ICON")
    MEDICAL_ICON("MEDICAL_ICON"),

    @Json(name = "HOME_WORK_ICON")
    HOME_WORK_ICON("HOME_WORK_ICON"),

    @Json(name = "LIGHT_ICON")
    LIGHT_ICON("LIGHT_ICON"),

    @Json(name = "HEALING_ICON")
    HEALING_ICON("HEALING_ICON"),

    @Json(name = "BIKE_ICON")
    BIKE_ICON("BIKE_ICON");

    /**
     * Returning value instead of the enum name ties encode and decode to the JSON text; here the
     * two strings are identical.
     */
    override fun toString(): String = value.toString()

    companion object {
        // Anything other than a MenuIcon, null included, encodes to null; for example, TV_ICON
        // gives "TV_ICON".
        fun encode(data: kotlin.Any?) = if (data is MenuIcon) "$data" else null

        fun decode(data: kotlin.Any?): MenuIcon? {
            if (data == null) {
                return null
            }

            // Lowercasing both sides makes the match case-insensitive, so "tv_icon" and "Tv_Icon"
            // both yield TV_ICON.
            val dataStr = data.toString().lowercase()

            // The first constant equal to data or to its lowercased text wins. If nothing matches,
            // the result is null rather than an exception.
            return values().firstOrNull {
                data == it || dataStr == it.toString().lowercase()
            }
        }
    }
}
