/*
 * A variant of the EPG screen that sets its play rights to the replay setting and filters its page
 * by FOCUS_PAST.
 */
package brarono.be.nebula.ui.epg

import be.brarono.models.CmsPageProperty
import com.brarono.tv.androidlib.core.settings.UserPreferences

class FlashbackFragment : EPGFragment() {
  init {
    playRights = UserPreferences.playRightsReplay
  }

  override fun getFilterPageProperties() = listOf(CmsPageProperty.FOCUS_PAST)
}
