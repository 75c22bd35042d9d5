/*
 * Registers itself in the bootstrap update list through initialize(). After that, each bootstrap
 * update refreshes the setting repository's cache timeouts on a main-thread coroutine scope.
 */
package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object SettingsBootstrapUpdate : BootstrapUpdate {

    private val managerScope: CoroutineScope = ThreadHelper.provideMainScope()

    private val settingRepository = SettingRepository.getInstance()

    fun initialize() {
        BootstrapUpdateList.add(this)
    }

    /**
     * The refresh is launched without waiting, so this returns before the timeouts are updated.
     */
    override fun bootstrapUpdated() {
        managerScope.launch {
            settingRepository.updateCacheTimeouts()
        }
    }

}
