/*
 * Exposes the registered push topics as a read-write set of strings, stored and read through the
 * shared-preference base under the single PUSH_TOPICS key.
 */
package com.brarono.tv.androidlib.core.util

object CustomerProperties : SharedPreferenceProperties<CustomerProperties.Key>(){

    private const val TAG = "CustomerProperties"

    enum class Key(override val property: String) : HasProperty {
        PUSH_TOPICS("CUSTOMER_PUSH_TOPICS")
    }

    var registeredPushTopics: Set<String>
        get() = getStringSet(Key.PUSH_TOPICS)
        set(value) = setStringSet(Key.PUSH_TOPICS, value)
}
