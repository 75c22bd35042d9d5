/*
 * Builds one client event: type and subtype become a ClientEventCategory, and the entry gets a
 * fresh id, a timestamp and the default login context.
 */
@file:JvmName("ClientEventEntryExtKt")

package com.brarono.tv.androidlib.data.log

import be.brarono.models.ClientEventCategory
import be.brarono.models.ClientEventEntry
import be.brarono.models.LoginContext
import be.brarono.models.NameValuePair
import be.brarono.models.PageContext
import com.brarono.tv.androidlib.core.util.time.DateUtil
import java.util.UUID

fun ClientEventEntry.Companion.new(
    categoryType: String,
    categorySubType: String,
    pageContext: PageContext?,
    properties: List<NameValuePair>,
): ClientEventEntry {
    // A random UUID is made on each call, so two entries built from identical arguments still
    // differ in id.
    val uuid = UUID.randomUUID().toString()
    val category = ClientEventCategory(
        categoryType,
        categorySubType
    )

    // The timestamp is read here, so it records when this entry was built.
    return ClientEventEntry(
        id = uuid,
        category = category,
        timestamp = DateUtil.currentInstant(),
        loginContext = LoginContext.default(),
        pageContext = pageContext,
        properties = properties,
    )
}
