/*
 * Builds the navigation requests for global actions, each pairing an action resource id with a
 * Bundle of arguments. Each companion factory wraps its parameters in a private data class. That
 * class's actionId names the action, and its arguments getter copies the fields into a new Bundle
 * under fixed string keys. A navigation controller consumes these as NavDirections, and the
 * destination must read the same keys and types. Objects, rather than strings or primitives, are
 * stored as Parcelable or Serializable, whichever the class implements.
 */
package brarono.be.nebula

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType
import java.io.Serializable

/**
 * The private constructor means the class is never instantiated; only the companion factories are
 * used.
 */
class NavGraphDirections private constructor() {
  companion object {
    /**
     * Every factory returns the NavDirections interface, so the concrete action classes stay
     * private to this file.
     */
    fun actionGlobalEPGFragment(menuPath: Array<String>):
        NavDirections = ActionGlobalEPGFragment(menuPath)

    fun actionGlobalFlashbackFragment(menuPath: Array<String>):
        NavDirections = ActionGlobalFlashbackFragment(menuPath)

    fun actionGlobalListPageFragment(
      pageId: String,
      replay: Boolean,
      menuPath: Array<String>,
      channelFilter: TVChannel?
    ): NavDirections = ActionGlobalListPageFragment(pageId, replay, menuPath, channelFilter)

    fun actionGlobalRecordingsPageFragment(pageType: PageType,
        menuPath: Array<String>): NavDirections =
        ActionGlobalRecordingsPageFragment(pageType, menuPath)

    fun actionGlobalRemindersPageFragment(menuPath: Array<String>):
        NavDirections = ActionGlobalRemindersPageFragment(menuPath)

    /**
     * Callers may pass only the first three arguments. The Bundle then carries nextFocusLeftSearch
     * = -1 and focusOnLoaded = true, matching the defaults on ActionGlobalSearchPageFragment.
     */
    fun actionGlobalSearchPageFragment(
      pageId: String,
      adultRequired: Boolean,
      menuPath: Array<String>,
      nextFocusLeftSearch: Int = -1,
      focusOnLoaded: Boolean = true
    ): NavDirections = ActionGlobalSearchPageFragment(pageId, adultRequired, menuPath,
        nextFocusLeftSearch, focusOnLoaded)

    fun actionGlobalCmsPageFragment(pageId: String, adultRequired: Boolean,
        menuPath: Array<String>): NavDirections =
        ActionGlobalCmsPageFragment(pageId, adultRequired, menuPath)

    fun actionGlobalSwitchCatalogFragment(menuPath: Array<String>):
        NavDirections = ActionGlobalSwitchCatalogFragment(menuPath)

    fun actionGlobalSettingsFragment(menuPath: Array<String>):
        NavDirections = ActionGlobalSettingsFragment(menuPath)

    fun actionGlobalProfileFragment(menuPath: Array<String>): NavDirections =
        ActionGlobalProfileFragment(menuPath)

    /**
     * This action takes no arguments, so the library's ActionOnlyNavDirections supplies the action
     * id with an empty Bundle instead of a dedicated class.
     */
    fun actionGlobalLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_loadingFragment)

    fun actionGlobalErrorFragment(errorCode: String, menuPath: Array<String>): NavDirections =
        ActionGlobalErrorFragment(errorCode, menuPath)
  }

  /**
   * Because menuPath is an Array, the data class's equals and hashCode compare it by reference.
   * Two instances holding arrays with the same strings but different array objects are therefore
   * unequal.
   */
  private data class ActionGlobalEPGFragment(
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_EPGFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      // The key "menuPath" is shared by every action except loading, so each destination can read
      // the menu path the same way.
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalFlashbackFragment(
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_flashbackFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalListPageFragment(
    val pageId: String,
    val replay: Boolean,
    val menuPath: Array<String>,
    val channelFilter: TVChannel?
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_listPageFragment

    /**
     * The getter writes four keys. channelFilter may be null, and the nullable casts below pass
     * that null into the Bundle rather than failing.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("pageId", this.pageId)
      result.putBoolean("replay", this.replay)
      result.putStringArray("menuPath", this.menuPath)
      // The test checks the TVChannel class, not the value, so every call takes the same branch
      // whether channelFilter is null or not. Parcelable wins when a class implements both
      // interfaces.
      if (Parcelable::class.java.isAssignableFrom(TVChannel::class.java)) {
        result.putParcelable("channelFilter", this.channelFilter as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(TVChannel::class.java)) {
        result.putSerializable("channelFilter", this.channelFilter as Serializable?)
      } else {
        // This is reached only if TVChannel implements neither interface, and then every read of
        // arguments throws.
        throw UnsupportedOperationException(TVChannel::class.java.getName() +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionGlobalRecordingsPageFragment(
    val pageType: PageType,
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_recordingsPageFragment

    /**
     * The suppression covers the casts below, which the compiler cannot prove will succeed because
     * the interface test happens only at run time.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      // pageType is non-null, so the casts here are non-nullable. If PageType is an enum that is
      // not Parcelable, the Serializable branch is taken, because every Kotlin enum extends
      // java.lang.Enum, which implements Serializable.
      if (Parcelable::class.java.isAssignableFrom(PageType::class.java)) {
        result.putParcelable("pageType", this.pageType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PageType::class.java)) {
        result.putSerializable("pageType", this.pageType as Serializable)
      } else {
        throw UnsupportedOperationException(PageType::class.java.getName() +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // Bundle keys are independent, so putting menuPath after the type branch changes nothing for
      // the reader.
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalRemindersPageFragment(
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_remindersPageFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  /**
   * Two fields have defaults, so the factory's defaults and these must stay in step for direct
   * construction to behave alike.
   */
  private data class ActionGlobalSearchPageFragment(
    val pageId: String,
    val adultRequired: Boolean,
    val menuPath: Array<String>,
    val nextFocusLeftSearch: Int = -1,
    val focusOnLoaded: Boolean = true
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_searchPageFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("pageId", this.pageId)
      result.putBoolean("adultRequired", this.adultRequired)
      // With the default, a reader sees -1 under "nextFocusLeftSearch", not a missing key, so the
      // receiving side cannot tell a default from an explicit -1.
      result.putInt("nextFocusLeftSearch", this.nextFocusLeftSearch)
      result.putBoolean("focusOnLoaded", this.focusOnLoaded)
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalCmsPageFragment(
    val pageId: String,
    val adultRequired: Boolean,
    val menuPath: Array<String>
  ) : NavDirections {
    /**
     * This action carries the same pageId and adultRequired keys as the search action, so one
     * destination reader can handle both key sets.
     */
    override val actionId: Int get() = R.id.action_global_cmsPageFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("pageId", this.pageId)
      result.putBoolean("adultRequired", this.adultRequired)
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalSwitchCatalogFragment(
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_switchCatalogFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalSettingsFragment(
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_settingsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalProfileFragment(
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_profileFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }

  private data class ActionGlobalErrorFragment(
    val errorCode: String,
    val menuPath: Array<String>
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_global_errorFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      // errorCode is stored as a plain string under "errorCode". Any interpretation of it happens
      // in the receiving destination.
      result.putString("errorCode", this.errorCode)
      result.putStringArray("menuPath", this.menuPath)
      return result
    }
  }
}
