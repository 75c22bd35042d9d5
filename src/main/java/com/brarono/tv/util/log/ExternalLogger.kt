/*
 * Receives forwarded log messages with their tag and an Android priority level.
 */
package com.brarono.tv.util.log

interface ExternalLogger {

    fun log(tag: String, message: String, level: Int)
}
