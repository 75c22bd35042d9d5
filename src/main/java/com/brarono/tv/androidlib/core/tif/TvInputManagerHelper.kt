/*
 * Caches the system's TV inputs by id and wraps the TvInputManager's parental control flag. It
 * registers a content observer on the global "tv_input_allow_3rd_party_inputs" setting. Without a
 * live context or a TvInputManager, initTvInputManagerHelper returns early and the inputs stay as
 * they were. initInputMaps rebuilds the map from scratch, and stop() unregisters the observer and
 * forgets everything.
 */
package com.brarono.tv.androidlib.core.tif

import android.content.Context
import android.media.tv.TvInputInfo
import android.media.tv.TvInputManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.lang.ref.WeakReference

/**
 * Keeps the TV inputs of the system (Android TV live app) and follows changes of the inputs setting.
 */
object TvInputManagerHelper {

    /** The parental control state of the TV inputs. */
    class ContentRatingsManager(private val tvInputManager: TvInputManager) {
        /**
         * Stays false until update() first reads the manager, then keeps the last value read.
         */
        var parentalControlsEnabled = false
            private set

        fun update() {
            parentalControlsEnabled = tvInputManager.isParentalControlsEnabled
        }
    }

    /**
     * Held weakly, so the helper does not keep the context alive.
     */
    private var context: WeakReference<Context> = WeakReference(null)
    private var tvInputManager: TvInputManager? = null
    private var contentRatingsManager: ContentRatingsManager? = null
    private var observer: TvInputManagerHelperInitTvInputManagerHelperClosure1x1? = null

    var inputs: Map<String, TvInputInfo> = emptyMap()
        private set

    fun initTvInputManagerHelper(context: WeakReference<Context>) {
        this.context = context
        val ctx = context.get() ?: return
        val manager = ctx.getSystemService(Context.TV_INPUT_SERVICE) as? TvInputManager ?: return
        tvInputManager = manager
        contentRatingsManager = ContentRatingsManager(manager)
        observer = TvInputManagerHelperInitTvInputManagerHelperClosure1x1(Handler(Looper.getMainLooper())).also {
            ctx.contentResolver.registerContentObserver(
                Settings.Global.getUriFor("tv_input_allow_3rd_party_inputs"), false, it
            )
        }
        initInputMaps()
    }

    fun initInputMaps() {
        // A missing input list gives an empty map; for a duplicate id, associateBy keeps the last
        // input.
        inputs = tvInputManager?.tvInputList?.associateBy { it.id } ?: emptyMap()
    }

    fun getContentRatingsManager(): ContentRatingsManager? = contentRatingsManager

    fun stop() {
        // Unregistering goes through the weakly held context, so it happens only while that
        // context is still alive.
        observer?.let { context.get()?.contentResolver?.unregisterContentObserver(it) }
        observer = null
        tvInputManager = null
        contentRatingsManager = null
        inputs = emptyMap()
    }
}
