/*
 * Holds the selected and anonymous profiles, plus anonymous catalogs and settings. Profile reads
 * go through the nested Store, which checks an in-memory map first and falls back to JSON saved in
 * shared preferences. Profile writes update both layers. Setting the selected profile also hands
 * it to the user repository before storing it. Catalogs and anonymous settings live only in memory
 * and are lost with this instance.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.BootstrapAnonymousSettings
import be.brarono.models.BootstrapCatalog
import be.brarono.models.ProfileElement
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.repository.user.UserRepository
import com.brarono.tv.util.log.Log
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher

class ProfileLocalDataSource(
  dispatcher: CoroutineDispatcher
) : BaseDataSource(false, dispatcher) {

  private val store = Store()
  private val userRepository = UserRepository.getInstance()

  /**
   * Reads return the cached profile or, on a miss, one decoded from preferences, which is null
   * when decoding fails.
   */
  var selectedProfile: ProfileElement?
    get() = this.store.getProfile()
    set(profile) {
      // The repository receives the value even when it is null, before the store records it.
      this.userRepository.updateUser(profile)
      this.store.storeProfile(profile)
    }

  var anonymousProfile: ProfileElement?
    get() = this.store.getAnonymousProfile()
    set(profile) {
      this.store.storeAnonymousProfile(profile)
    }

  /**
   * The getter never yields null: unset or null-assigned reads return an empty list despite the
   * nullable type.
   */
  var anonymousCatalogs: List<BootstrapCatalog>? = null
    get() = field ?: emptyList()

  private var anonymousConfig: BootstrapAnonymousSettings? = null

  fun getAnonymousConfig(): BootstrapAnonymousSettings? = this.anonymousConfig

  fun setAnonymousConfig(value: BootstrapAnonymousSettings) {
    this.anonymousConfig = value
  }

  companion object {
    private val TAG = "ProfileLocalDataSource"
  }

  // Keeps profiles in memory, backed by shared preferences as JSON.
  class Store {

    /**
     * A null entry, whether absent or stored, counts as a miss, so the preferences are read
     * instead.
     */
    private val memoryStore = mutableMapOf<Key, ProfileElement?>()
    private val preferenceStore = object : SharedPreferenceProperties<Key>() {}

    private enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
      SELECTED_PROFILE("PROFILE_MANAGER_SELECTED_PROFILE"),
      ANONYMOUS_PROFILE("PROFILE_MANAGER_ANONYMOUS_PROFILE");
    }

    fun getProfile(): ProfileElement? = this.getProfile(Key.SELECTED_PROFILE)

    fun storeProfile(profile: ProfileElement?) {
      this.storeProfile(profile, Key.SELECTED_PROFILE)
    }

    fun getAnonymousProfile(): ProfileElement? = this.getProfile(Key.ANONYMOUS_PROFILE)

    fun storeAnonymousProfile(profile: ProfileElement?) {
      this.storeProfile(profile, Key.ANONYMOUS_PROFILE)
    }

    private fun getProfile(key: Key): ProfileElement? {
      val profile = this.memoryStore[key]

      // A profile read from preferences is not copied back into memory, so every read after a miss
      // decodes the JSON again.
      return profile ?: this.getPreferencesProfile(key)
    }

    private fun storeProfile(profile: ProfileElement?, key: Key) {
      this.memoryStore[key] = profile

      this.storeProfilePreferences(profile, key)
    }

    private fun getPreferencesProfile(key: Key): ProfileElement? {
      // An absent key returns null without building an adapter.
      val json = this.preferenceStore.getString(key) ?: return null
      val adapter = MoshiProvider.provideAdapter(ProfileElement::class.java)
      return try {
        adapter.fromJson(json)
      } catch (e: IOException) {
        Log.d(TAG, "Failed to get profile from preferences")
        null
      } catch (e: JsonDataException) {
        Log.d(TAG, "Failed to get profile from preferences")
        null
      }
    }

    private fun storeProfilePreferences(profile: ProfileElement?, key: Key) {
      val adapter = MoshiProvider.provideAdapter(ProfileElement::class.java)
      // Writes to preferences on every store call, even when the value is unchanged.
      preferenceStore.setString(key, adapter.toJson(profile))
    }
  }
}
