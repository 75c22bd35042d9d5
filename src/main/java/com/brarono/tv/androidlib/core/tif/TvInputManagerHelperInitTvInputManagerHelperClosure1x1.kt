/*
 * Observes content changes and, when the changed URI's last path segment is exactly
 * tv_input_allow_3rd_party_inputs, calls TvInputManagerHelper.initInputMaps.
 */
package com.brarono.tv.androidlib.core.tif

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

// Reloads the input maps when the third-party inputs setting changes.
class TvInputManagerHelperInitTvInputManagerHelperClosure1x1(handler: Handler?) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // Any other URI, or a null URI, is ignored.
        if (uri?.lastPathSegment != null &&
            uri.lastPathSegment.equals("tv_input_allow_3rd_party_inputs")
        ) {
            TvInputManagerHelper.initInputMaps()
        }
    }
}
