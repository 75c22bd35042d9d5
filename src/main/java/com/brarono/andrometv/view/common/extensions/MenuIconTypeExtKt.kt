/*
 * Resolves menu icon types to drawable resource ids. A nullable variant substitutes an empty
 * placeholder, so menu rows can always get a drawable. It delegates to the property for any
 * non-null value, so the mapping itself lives in one place.
 */
package com.brarono.andrometv.view.common.extensions

import androidx.annotation.DrawableRes
import com.brarono.andrometv.view.common.R
import com.brarono.tv.androidlib.data.menu.MenuIconType

/**
 * Exhaustive over the enum without an else, so each new menu icon type must be mapped before the
 * code compiles.
 */
@get:DrawableRes
val MenuIconType.drawable: Int
    get() {
        // Silences deprecation warnings raised by any deprecated enum constants referenced inside
        // the when.
        @Suppress("DEPRECATION")
        return when (this) {
            MenuIconType.MY_WORLD_ICON -> R.drawable.ic_my_stuff
            MenuIconType.CATCHUP_ICON -> R.drawable.ic_flashback
            MenuIconType.NOW_ICON -> R.drawable.ic_now
            MenuIconType.ON_DEMAND_ICON -> R.drawable.ic_on_demand
            MenuIconType.SEARCH_ICON -> R.drawable.ic_search
            MenuIconType.STAR_ICON -> R.drawable.ic_favorites
            MenuIconType.HEART_ICON -> R.drawable.ic_recommended
            // TV and play TV icons share the guide drawable, so they look the same in menus.
            MenuIconType.TV_ICON -> R.drawable.ic_guide
            MenuIconType.PLAY_TV_ICON -> R.drawable.ic_guide
            MenuIconType.LIST_ICON -> R.drawable.ic_lists
            MenuIconType.MOVIE_ICON -> R.drawable.ic_movies
            MenuIconType.SERIES_ICON -> R.drawable.ic_series
            MenuIconType.SETTINGS_ICON -> R.drawable.ic_settings
            MenuIconType.RECORDED_ICON -> R.drawable.ic_recorded
            MenuIconType.PLANNED_ICON -> R.drawable.ic_planned
            MenuIconType.EXPIRE_ICON -> R.drawable.ic_expired
            MenuIconType.REMINDERS_ICON -> R.drawable.ic_reminders
            MenuIconType.LOGOUT_ICON -> R.drawable.ic_logout
            MenuIconType.CONFLICTS_ICON -> R.drawable.ic_conflicts
            MenuIconType.CLIENT_AREA_ICON -> R.drawable.ic_client_area
            // The adult entry reuses the age 18 drawable that asset icons also use for AGE_18.
            MenuIconType.ADULT_ICON -> R.drawable.ic_age_18
            MenuIconType.NEW_ICON -> R.drawable.ic_new
            MenuIconType.RECENT_ICON -> R.drawable.ic_recent
            MenuIconType.SUBSCRIPTIONS_ACTIVE_ICON -> R.drawable.ic_subscriptions_active
            MenuIconType.SUBSCRIPTIONS_AVAILABLE_ICON -> R.drawable.ic_subscriptions_available
            MenuIconType.APPS_ICON -> R.drawable.ic_apps
            MenuIconType.MESSAGE_INBOX_ICON -> R.drawable.ic_message_inbox
            MenuIconType.MEDICAL_ICON -> R.drawable.ic_medical_services
            MenuIconType.HOME_WORK_ICON -> R.drawable.ic_home_work
            MenuIconType.LIGHT_ICON -> R.drawable.ic_light
            MenuIconType.HEALING_ICON -> R.drawable.ic_healing
            MenuIconType.BIKE_ICON -> R.drawable.ic_bike
        }
    }

@DrawableRes
@Suppress("IntroduceWhenSubject")
fun MenuIconType?.drawableOrEmptyPlaceHolder(): Int = when (val icon = this){
    // A missing icon type still yields a valid resource id, so callers need no null check.
    null -> R.drawable.ic_empty_placeholder
    else -> icon.drawable
}
