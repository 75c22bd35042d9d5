/*
 * Builds one analytics client event through chained setters that each return the same instance,
 * then turns it into a ClientEventEntry for Moshi JSON output or verbose logging. The companion
 * factories fill type, subtype and page, and take the page from LogManager's last tracked page
 * when none is given. Properties become strings as they are added. An optional ErrorResponse is
 * expanded into extra name-value pairs only at conversion time, so the order of setter calls does
 * not change the result.
 */
package com.brarono.tv.androidlib.data.log

import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.ClientEventEntry
import be.brarono.models.NameValuePair
import be.brarono.models.PageContext

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.util.LocaleUtil
import com.brarono.tv.util.log.Log

import java.time.Instant

import java.util.Date

class LogEvent {

    companion object {
        private var TAG = LogEvent::class.java.simpleName

        fun create(type: CategoryType, subType: CategorySubType): LogEvent {
            // The last tracked page is read once here, so the event keeps whatever page LogManager
            // held when it was created, not when it is sent.
            val lastTrackedPage = LogManager.getLastTrackedPage()
            return create(type, subType, lastTrackedPage.url, lastTrackedPage.title)
        }

        fun create(type: CategoryType, subType: CategorySubType, pageUrl: String, pageTitle: String?): LogEvent {
            return LogEvent()
                .type(type)
                .subType(subType)
                .pageUrl(pageUrl)
                .pageTitle(pageTitle)

        }

        fun create(type: CategoryType, subType: CategorySubType, pageUrl: LogPageUrl): LogEvent {
            return LogEvent()
                .type(type)
                .subType(subType)
                .pageUrl(pageUrl)
        }
    }

    var type: CategoryType? = null
        private set
        get

    var subType: CategorySubType? = null
        private set
        get
    var pageTitle: String? = null
        private set
        get

    var pageUrl: String? = null
        private set
        get

    /**
     * Keyed by name, so setting the same property twice keeps only the last value; values are
     * already strings, and their order in the output is not fixed.
     */
    private val properties = hashMapOf<String, Any>()
    private var errorIncludeHttpStatusCode: Boolean = false
    private var error: ErrorResponse? = null

    fun pageTitle(title: String?): LogEvent {
        pageTitle = title

        return this
    }

    fun pageUrl(url: String?): LogEvent {
        pageUrl = url

        return this
    }

    fun pageUrl(url: LogPageUrl): LogEvent {
        pageUrl = url.value;
        return this
    }

    /**
     * Supported types are:
     * String, Date, Boolean, Instant, Number
     */
    @Suppress("unused")
    fun property(name: String?, value: Any?): LogEvent {
        // A null name or a null value is skipped without error, leaving the event unchanged and
        // still chainable.
        if (name === null) {
            return this
        }

        if (value === null) {
            return this
        }

        properties[name] = getStringValue(value)
        return this
    }

    /**
     * Booleans become "TRUE" or "FALSE", an Instant is converted to Date so both use the same
     * DateUtil format, and anything else uses toString, so 42 becomes "42".
     */
    private fun getStringValue(value: Any): String {
        return when (value) {
            is Boolean -> if (value) "TRUE" else "FALSE"
            is Instant -> DateUtil.formatYearMonthDayHourMinuteSecond.format(Date.from(value))
            is Date -> DateUtil.formatYearMonthDayHourMinuteSecond.format(value)
            else -> value.toString()
        }
    }

    /**
     * A missing type or subtype becomes an empty string; the page context, with the current
     * locale's language, is built only when a page URL is set; error pairs come after the regular
     * properties.
     */
    fun toClientEventEntry(): ClientEventEntry = ClientEventEntry.new(
            type?.value ?: "",
            subType?.value ?: "",
            pageContext = pageUrl?.let { PageContext(it, pageTitle, LocaleUtil.currentLocale.language) },
            properties = properties.map { NameValuePair(it.key, it.value.toString()) } + getErrorProperties()
    )

    fun toJson(): String? {
        // Any serialization failure is printed and turned into null, in which case print logs an
        // empty string.
        return try {
            MoshiProvider.provide()
                .adapter(ClientEventEntry::class.java)
                .toJson(toClientEventEntry())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun print() {
        Log.v(TAG, toJson() ?: "")
    }

    private fun getErrorProperties(): List<NameValuePair> {
        val error = error
        if (error === null) {
            return emptyList()
        }

        val properties = mutableListOf<NameValuePair>()

        error.errorMessage?.let {
            val max = GlobalSettingsManager.analyticsErrorMessageMaxLength
            // A positive maximum truncates, so with max 5 "Timeout" becomes "Timeo"; a zero or
            // negative maximum keeps the whole message.
            val errorMessage = it.takeIf { max > 0 }?.take(max) ?: it
            properties += NameValuePair("errorMessage", errorMessage)
        }

        error.errorId?.let { properties += NameValuePair("errorId", it) }
        error.errorCode?.let { properties += NameValuePair("errorCode", it) }
        // The status code is added only when it was requested through error(), even when an error
        // is present.
        if (errorIncludeHttpStatusCode) {
            properties += NameValuePair("httpStatusCode", error.httpStatusCode.toString())
        }

        return properties
    }

    /**
     * @param error The [ErrorResponse] that contains the error
     * @param includeHttpStatusCode (default false) Whether to track the status code or not.
     */
    fun error(error: ErrorResponse?, includeHttpStatusCode: Boolean = false): LogEvent {
        // Replaces any earlier error and flag; passing null removes all error pairs.
        this.error = error
        errorIncludeHttpStatusCode = includeHttpStatusCode
        return this
    }

    fun subType(type: CategorySubType): LogEvent {
        subType = type
        return this
    }

    fun type(type: CategoryType): LogEvent {
        this.type = type
        return this
    }
}
