/*
 * Builds the client area's app information from the app_name string, the version, build time and
 * git hash from SettingsBuildInfoFactory, and the current Environment as text.
 */
package brarono.be.nebula.ui.profile

import android.content.res.Resources

import brarono.be.nebula.R
import brarono.be.nebula.ui.settings.SettingsBuildInfoFactory
import brarono.be.nebula.ui.util.extensions.getCurrent

import com.brarono.andrometv.view.model.profile.ClientAreaInfo
import com.brarono.tv.androidlib.data.librarysettings.Environment

/**
 * The app information shown in the client area (profile pages): name, version, build and environment.
 */
object ClientAreaInfoFactory {
    fun create(resources: Resources): ClientAreaInfo {
        val buildInfo = SettingsBuildInfoFactory.create()
        return ClientAreaInfo(
            appName = resources.getString(R.string.app_name),
            appVersion = buildInfo.versionName,
            buildTimestamp = buildInfo.buildTimestamp,
            environment = Environment.getCurrent().toString(),
            gitHash = buildInfo.gitHash
        )
    }
}
