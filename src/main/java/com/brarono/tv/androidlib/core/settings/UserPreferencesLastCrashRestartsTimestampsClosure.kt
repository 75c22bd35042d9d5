package com.brarono.tv.androidlib.core.settings

/**
 * Turns a crash restart timestamp into its text form.
 */
internal object UserPreferencesLastCrashRestartsTimestampsClosure : (Long) -> CharSequence {
    /**
     * Decimal text of the value, for example 1000L becomes "1000".
     */
    override fun invoke(timestamp: Long): CharSequence = timestamp.toString()
}
