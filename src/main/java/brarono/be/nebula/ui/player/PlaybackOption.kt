/*
 * Lists the ways an asset can be played back. Each option carries a translation key for its label
 * and maps to an asset type string used for swiping. It also reports whether playback starts from
 * a bookmark.
 */
package brarono.be.nebula.ui.player

import be.brarono.models.AssetType
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import java.io.Serializable

enum class PlaybackOption(private val trnKey: TrnKey) : Serializable {
  VOD(TrnKey.DETAIL_WATCH_FROM_BEGINNING),
  VOD_BOOKMARK(TrnKey.DETAIL_WATCH_FROM_BOOKMARK),
  FLASHBACK(TrnKey.DETAIL_WATCH_FROM_BEGINNING),
  FLASHBACK_BOOKMARK(TrnKey.DETAIL_WATCH_FROM_BOOKMARK),
  LIVE(TrnKey.DETAIL_WATCH_LIVE),
  RECORDING(TrnKey.DETAIL_WATCH_FROM_BEGINNING),
  RECORDING_BOOKMARK(TrnKey.DETAIL_WATCH_FROM_BOOKMARK);

  /**
   * Looked up on every access, so the label follows the current translations.
   */
  val playBackOptionName: String get() = Translation.getTranslation(trnKey)

  /**
   * Both the plain and bookmark variant of a kind map to the same type, for example VOD_BOOKMARK
   * maps to AssetType.VOD.
   */
  val swipeType get() = when (this) {
    VOD, VOD_BOOKMARK -> AssetType.VOD
    FLASHBACK, FLASHBACK_BOOKMARK -> AssetType.SCHEDULE
    LIVE -> AssetType.CHANNEL
    RECORDING, RECORDING_BOOKMARK -> AssetType.RECORDING
  }.toString()

  /**
   * True exactly for the three _BOOKMARK options.
   */
  val fromBookmark get() = when (this) {
    VOD, FLASHBACK, LIVE, RECORDING -> false
    VOD_BOOKMARK, FLASHBACK_BOOKMARK, RECORDING_BOOKMARK -> true
  }
}
