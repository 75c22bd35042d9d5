/*
 * Wraps one ribbon card: the detail it shows, its action method, card style and card type, plus
 * optional channels and resources. A card may carry a pending resolvement request. resolve runs
 * that request, and on a response it copies the returned card's fields into this same instance
 * through assign, so holders of this object see the update in place. needsResolvement stays true
 * until a response or an error arrives.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import be.brarono.models.AssetType
import be.brarono.models.RibbonChannel

import com.brarono.tv.androidlib.business.custompage.resolvement.AssetResolvementRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.ActionMethod

class RibbonAsset {

    var asset: RibbonDetail
        private set

    var method: ActionMethod
        private set

    var style: RibbonCardStyle
        private set

    var cardType: CardType
        private set

    var channels: List<RibbonChannel> = emptyList()
        internal set

    var resources: List<RibbonDetail> = emptyList()
        internal set

    private var resolvement: AssetResolvementRequest? = null

    enum class CardType(val value: Int) {
        GENERIC(1),
        CHANNEL_LOGO(2),
        CHANNEL_TOGGLE(3);

        companion object {
            /**
             * Unknown values fall back to GENERIC, e.g. from 7 gives GENERIC while from 2 gives
             * CHANNEL_LOGO.
             */
            infix fun from(value: Int): CardType =
                entries.firstOrNull { it.value == value } ?: GENERIC
        }
    }

    constructor(
        type: AssetType,
        id: String,
        style: RibbonCardStyle,
        method: ActionMethod = ActionMethod.DETAIL,
        cardCardType: CardType = CardType.GENERIC,
    ) : this(RibbonDetail(type, id), method, style, cardCardType)

    constructor(
        type: AssetType,
        method: ActionMethod = ActionMethod.DETAIL,
        id: String,
        style: RibbonCardStyle,
        resources: List<RibbonDetail>,
        channels: List<RibbonChannel>,
        cardCardType: CardType = CardType.GENERIC,
    ) : this(RibbonDetail(type, id), method, style, cardCardType) {
        this.channels = channels
        this.resources = resources
    }

    constructor(
        asset: RibbonDetail,
        method: ActionMethod,
        style: RibbonCardStyle,
        cardType: CardType = CardType.GENERIC
    ) {
        this.asset = asset
        this.method = method
        this.style = style
        this.cardType = cardType
    }

    /**
     * Copies every field except cardType, so the card keeps its own type, and it also takes over
     * the other card's resolvement request.
     */
    fun assign(asset: RibbonAsset) {
        this.asset = asset.asset
        this.method = asset.method
        this.style = asset.style
        this.resources = asset.resources
        this.channels = asset.channels
        this.resolvement = asset.resolvement
    }

    fun resolve(completion: () -> Unit) {
        // With nothing to resolve, completion runs at once and synchronously.
        if (resolvement == null) {
            completion()
            return
        }

        resolvement?.responseListener { ribbonAsset: RibbonAsset? ->
            finish(ribbonAsset)
            completion()
        }

        resolvement?.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                finish(null)
                completion()
            }
        })

        // Starts the request only after both listeners are set, and each listener calls finish
        // before completion.
        resolvement?.get()
    }

    private fun finish(resolved: RibbonAsset?) {
        resolvement = null
        // A null response or an error leaves the current fields unchanged, but the request is
        // still cleared, so a later resolve completes immediately.
        if (resolved == null) return
        assign(resolved)
    }

    val needsResolvement: Boolean
        get() = resolvement != null

    internal var request: AssetResolvementRequest?
        get() = resolvement
        set(resolvementRequest) {
            this.resolvement = resolvementRequest
        }
}
