/*
 * Lists the page kinds a Page can carry, each paired with the string used for it in JSON and text.
 * Moshi maps the constants through their @Json names. The companion's encode and decode convert
 * through toString, which returns value.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class PageType(val value: String) {

    @Json(name = "SEARCH_PAGE")
    SEARCH_PAGE("SEARCH_PAGE"),

    @Json(name = "TV_GUIDE_PAGE")
    TV_GUIDE_PAGE("TV_GUIDE_PAGE"),

    @Json(name = "LIST_PAGE")
    LIST_PAGE("LIST_PAGE"),

    @Json(name = "CMS_PAGE")
    CMS_PAGE("CMS_PAGE"),

    @Json(name = "SETTINGS_PAGE")
    SETTINGS_PAGE("SETTINGS_PAGE"),

    @Json(name = "REMINDERS_PAGE")
    REMINDERS_PAGE("REMINDERS_PAGE"),

    @Json(name = "RECORDINGS_RECORDED_PAGE")
    RECORDINGS_RECORDED_PAGE("RECORDINGS_RECORDED_PAGE"),

    @Json(name = "RECORDINGS_PLANNED_PAGE")
    RECORDINGS_PLANNED_PAGE("RECORDINGS_PLANNED_PAGE"),

    @Json(name = "RECORDINGS_CONFLICT_PAGE")
    RECORDINGS_CONFLICT_PAGE("RECORDINGS_CONFLICT_PAGE"),

    @Json(name = "RECORDINGS_EXPIRE_PAGE")
    RECORDINGS_EXPIRE_PAGE("RECORDINGS_EXPIRE_PAGE"),

    @Json(name = "SUBSCRIPTIONS_AVAILABLE_PAGE")
    SUBSCRIPTIONS_AVAILABLE_PAGE("SUBSCRIPTIONS_AVAILABLE_PAGE"),

    @Json(name = "SUBSCRIPTIONS_ACTIVE_PAGE")
    SUBSCRIPTIONS_ACTIVE_PAGE("SUBSCRIPTIONS_ACTIVE_PAGE"),

    @Json(name = "MESSAGES_INBOX_PAGE")
    MESSAGES_INBOX_PAGE("MESSAGES_INBOX_PAGE"),

    @Json(name = "APPS_PAGE")
    APPS_PAGE("APPS_PAGE"),

    @Json(name = "CLIENT_AREA_PAGE")
    CLIENT_AREA_PAGE("CLIENT_AREA_PAGE"),

    @Json(name = "DOWNLOADS_PAGE")
    DOWNLOADS_PAGE("DOWNLOADS_PAGE");

    /**
     * encode relies on this, so encode(CMS_PAGE) returns "CMS_PAGE".
     */
    override fun toString(): String = value.toString()

    companion object {
        // Any input that is not a PageType, including the string "CMS_PAGE", gives null.
        fun encode(data: Any?): String? {
            return if (data is PageType) data.toString() else null
        }

        fun decode(data: Any?): PageType? {
            return if (data == null) {
                null
            } else {
                // The match ignores case, so "cms_page" decodes to CMS_PAGE and an unknown string
                // decodes to null. Passing a constant itself matches through data == it.
                val dataValue = data.toString().lowercase()
                PageType.values()
                    .firstOrNull {
                        data == it || dataValue == it.toString().lowercase()
                    }
            }
        }
    }

}
