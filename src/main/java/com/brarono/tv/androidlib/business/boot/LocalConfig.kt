/*
 * Loads bundled JSON assets as fallback configuration, used by Bootstrap before any bootstrap has
 * succeeded. Each read maps an enum type to an asset file name, reads the file as text, parses it
 * with a Moshi adapter, and hands the result to ApiRepository or MenuManager.
 */
package com.brarono.tv.androidlib.business.boot

import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.BootstrapConfig
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.repository.api.ApiRepository
import java.util.Locale

object LocalConfig {
    private const val offlineMenuETag = "offline_menu"

    private enum class Type(val file: String) {
        BOOTSTRAP("bootstrap"), MENU("menu")
    }

    /**
     * A menu is read only when offline STB mode is supported; otherwise, or when reading fails,
     * null is passed to MenuManager.storeMenu.
     */
    fun loadMenu(filterAdult: Boolean) {
        var offlineMenu: MenuResponse? = null
        if (EnvironmentConfig.isOfflineStbModeSupported) {
            offlineMenu = readMenuFile()
        }
        offlineMenu?.eTag = offlineMenuETag
        MenuManager.storeMenu(offlineMenu, filterAdult)
    }

    fun loadBootstrap() {
        // A missing or unparsable file leaves stored bootstrap data untouched.
        val bootstrapConfig = readBootstrapFile() ?: return
        ApiRepository.storeBootstrapResponse(bootstrapConfig)
    }

    private fun readMenuFile(): MenuResponse? {
        return readJson(getFileName(Type.MENU))?.let {
            MoshiProvider.provideAdapter(MenuResponse::class.java).nullSafe().fromJson(it)
        }
    }

    private fun readBootstrapFile(): BootstrapConfig? {
        return readJson(getFileName(Type.BOOTSTRAP))?.let {
            MoshiProvider.provideAdapter(BootstrapConfig::class.java).nullSafe().fromJson(it)
        }
    }

    /**
     * Any failure, including a null application context, is printed and returns null, so callers
     * treat it like a missing file.
     */
    private fun readJson(file: String): String? {
        try {
            val inputStream = ApplicationContextProvider.context!!.assets.open(file)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun getFileName(type: Type): String {
        // For example, Type.MENU yields "menu.json".
        return (type.file + ".json").lowercase(Locale.ROOT)
    }
}
