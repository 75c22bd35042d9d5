/*
 * Keeps a set of page actions as bit flags in one Int, where each Action owns a single bit.
 * Callers start from a value or zero, call addDefaultForCurrentDevice to OR in the defaults for
 * the device type read from EnvironmentConfig, then test single actions with hasAction.
 */
package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.core.config.EnvironmentConfig

class ActionFilter(value: Int = 0) {
    /**
     * Only the private add and remove helpers change it after construction, so outside code can
     * read it but not set it.
     */
    var value: Int = value
        private set

    private fun add(action: Action): ActionFilter {
        value = value or action.value
        return this
    }

    private fun add(actions: Array<Action>): ActionFilter {
        actions.forEach { add(it) }
        return this
    }

    private fun remove(action: Action): ActionFilter {
        value = value and action.value.inv()
        return this
    }

    private fun remove(actions: Array<Action>): ActionFilter {
        actions.forEach { remove(it) }
        return this
    }

    private fun addDefaultBase() = this
        .add(arrayOf(
            Action.VOD,
            Action.PROGRAM,
            Action.SERIES,
            Action.CHANNEL,
            Action.SCHEDULE))

    private fun addDefaultOTT() = addDefaultBase()
        .add(arrayOf(
            Action.ARTICLE,
            Action.BUNDLE,
            Action.PAGE
        ))

    /**
     * Adds PRODUCT and SUBSCRIPTION on top of the OTT set only when upsell is allowed; with both
     * added every bit is set and the value is 1023.
     */
    private fun addDefaultSTB() = addDefaultOTT()
        .apply {
            if(EnvironmentConfig.isUpsellAllowed) {
                this.add(arrayOf(
                    Action.PRODUCT,
                    Action.SUBSCRIPTION
                ))
            }
        }

    /**
     * OR only sets bits, so calling this again leaves the value unchanged; the OTT defaults alone
     * give 1+2+4+8+16+32+64+512 = 639.
     */
    fun addDefaultForCurrentDevice() = when(EnvironmentConfig.isStb) {
        true -> addDefaultSTB()
        false -> addDefaultOTT()
    }

    fun hasAction(action: Action) = (value and action.value) != 0

    override fun toString(): String = "$value"

    enum class Action(
        val value: Int
    ){
        VOD(1 shl 0),
        PROGRAM(1 shl 1),
        SERIES(1 shl 2),
        CHANNEL(1 shl 3),
        SCHEDULE(1 shl 4),
        ARTICLE(1 shl 5),
        BUNDLE(1 shl 6),
        PRODUCT(1 shl 7),
        SUBSCRIPTION(1 shl 8),
        PAGE(1 shl 9);

        override fun toString() = "${this.value}:$name"
    }
}
