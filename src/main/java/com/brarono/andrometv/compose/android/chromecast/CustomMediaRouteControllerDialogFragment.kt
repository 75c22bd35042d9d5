/*
 * Connects the custom controller dialog to the media router's controller fragment, which the
 * custom dialog factory creates.
 */
package com.brarono.andrometv.compose.android.chromecast

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

class CustomMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
    override fun onCreateControllerDialog(
        context: Context,
        savedInstanceState: Bundle?
    ): MediaRouteControllerDialog {
        // Each call builds a new dialog with the context the fragment passes in.
        return CustomMediaRouteControllerDialog(context)
    }
}
