/*
 * Makes the media router use the custom controller fragment, while the route chooser keeps the
 * library default because only the controller method is overridden.
 */
package com.brarono.andrometv.compose.android.chromecast

import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

class CustomMediaRouteDialogFactory : MediaRouteDialogFactory() {
    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
        return CustomMediaRouteControllerDialogFragment()
    }
}
