/*
 * Defines the app's own menu icon set and converts the model library's MenuIcon values into it.
 * Constants are matched by name, not by ordinal, so the declaration order here may differ from the
 * mapping order. The one name that changes is CLIENTAREA_ICON, which becomes CLIENT_AREA_ICON.
 */
package com.brarono.tv.androidlib.data.menu

import be.brarono.models.MenuIcon
import java.io.Serializable

/**
 * Serializable so an icon can travel inside a serialized MenuItem.
 */
enum class MenuIconType : Serializable {
    MY_WORLD_ICON,
    CATCHUP_ICON,
    NOW_ICON,
    ON_DEMAND_ICON,
    SEARCH_ICON,
    STAR_ICON,
    HEART_ICON,
    TV_ICON,
    PLAY_TV_ICON,
    LIST_ICON,
    MOVIE_ICON,
    SERIES_ICON,
    SETTINGS_ICON,
    RECORDED_ICON,
    PLANNED_ICON,
    EXPIRE_ICON,
    REMINDERS_ICON,
    LOGOUT_ICON,
    CONFLICTS_ICON,
    CLIENT_AREA_ICON,
    ADULT_ICON,
    NEW_ICON,
    RECENT_ICON,
    SUBSCRIPTIONS_ACTIVE_ICON,
    SUBSCRIPTIONS_AVAILABLE_ICON,
    APPS_ICON,
    MESSAGE_INBOX_ICON,
    MEDICAL_ICON,
    HOME_WORK_ICON,
    LIGHT_ICON,
    HEALING_ICON,
    BIKE_ICON;

    companion object {
        /**
         * Returns null for a null input and otherwise the constant of the same meaning. The when
         * is used as an expression with no else branch, so it must cover every MenuIcon constant:
         * adding a constant to MenuIcon stops this from compiling until a branch is added here.
         */
        fun fromMenuIcon(menuIcon: MenuIcon?): MenuIconType? {
            return when (menuIcon) {
                null -> null
                MenuIcon.MY_WORLD_ICON -> MY_WORLD_ICON
                MenuIcon.CATCHUP_ICON -> CATCHUP_ICON
                MenuIcon.NOW_ICON -> NOW_ICON
                MenuIcon.ON_DEMAND_ICON -> ON_DEMAND_ICON
                MenuIcon.SEARCH_ICON -> SEARCH_ICON
                MenuIcon.STAR_ICON -> STAR_ICON
                MenuIcon.HEART_ICON -> HEART_ICON
                MenuIcon.TV_ICON -> TV_ICON
                MenuIcon.PLAY_TV_ICON -> PLAY_TV_ICON
                MenuIcon.LIST_ICON -> LIST_ICON
                MenuIcon.MOVIE_ICON -> MOVIE_ICON
                MenuIcon.SERIES_ICON -> SERIES_ICON
                MenuIcon.RECORDED_ICON -> RECORDED_ICON
                MenuIcon.PLANNED_ICON -> PLANNED_ICON
                MenuIcon.EXPIRE_ICON -> EXPIRE_ICON
                MenuIcon.REMINDERS_ICON -> REMINDERS_ICON
                MenuIcon.LOGOUT_ICON -> LOGOUT_ICON
                MenuIcon.CONFLICTS_ICON -> CONFLICTS_ICON
                MenuIcon.CLIENTAREA_ICON -> CLIENT_AREA_ICON
                MenuIcon.ADULT_ICON -> ADULT_ICON
                MenuIcon.NEW_ICON -> NEW_ICON
                MenuIcon.APPS_ICON -> APPS_ICON
                MenuIcon.RECENT_ICON -> RECENT_ICON
                MenuIcon.SUBSCRIPTIONS_AVAILABLE_ICON -> SUBSCRIPTIONS_AVAILABLE_ICON
                MenuIcon.SUBSCRIPTIONS_ACTIVE_ICON -> SUBSCRIPTIONS_ACTIVE_ICON
                MenuIcon.MESSAGE_INBOX_ICON -> MESSAGE_INBOX_ICON
                MenuIcon.SETTINGS_ICON -> SETTINGS_ICON
                MenuIcon.MEDICAL_ICON -> MEDICAL_ICON
                MenuIcon.HOME_WORK_ICON -> HOME_WORK_ICON
                MenuIcon.LIGHT_ICON -> LIGHT_ICON
                MenuIcon.HEALING_ICON -> HEALING_ICON
                MenuIcon.BIKE_ICON -> BIKE_ICON
            }
        }
    }
}
