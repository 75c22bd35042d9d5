/*
 * Fills the EPG channel column: each row gets the channel number, logo, a favorite toggle and a
 * recording icon derived from the channel's rights. Channels and rights arrive through
 * setChannels, and favorites through the constructor or updateFavorites, the HistoryListener
 * callback; both setters post notifyDataSetChanged on the main thread so every row rebinds with
 * the new state. Tapping a row adds or removes the channel as a favorite, depending on the
 * favorite state read when the row was bound, while mRequestIds allows one pending request per
 * channel.
 */
package brarono.be.nebula.ui.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.databinding.EpgChannelItemBinding
import brarono.be.nebula.ui.util.extensions.getCurrent
import brarono.be.nebula.ui.util.extensions.isMelita

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.common.icon.IconManager
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.common.util.FavoriteButtonIconProvider
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.RightsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.history.isFavorite
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class EPGChannelListAdapter(private var mChannels: List<TVChannel>?,
                            private var mRights: List<ChannelRightHolder>?,
                            private var favorites: List<FavoriteElement>?) : RecyclerView.Adapter<EPGChannelListAdapter.ViewHolder>(), HistoryListener {

    /**
     * View references for one row, resolved once from the binding so binding a row does no
     * lookups.
     */
    class ViewHolder(binding: EpgChannelItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val image: ImageView = binding.epgChannelImage
        val number: TextView = binding.epgChannelNumber
        val container: View = binding.epgChannelContainer
        val favorite: ImageView = binding.epgChannelFavorite
        val recordingIndicator: ImageView = binding.epgRecordingIndicator
    }

    /**
     * Channel ids with a favorite add or remove request still pending; an id is removed on success
     * or failure, so a failed request doesn't block later taps.
     */
    private val mRequestIds = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) = ViewHolder(binding = EpgChannelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) { mChannels?.getOrNull(position)?.also { channel ->
        val isFavorite = favorites.isFavorite(AssetType.CHANNEL, channel.id, channel.adult)

        // A channel number of "-1" is shown as empty text rather than as a number.
        if (channel.channelNumberAsString == "-1") {
            holder.number.text = ""
        } else {
            holder.number.text = channel.channelNumberAsString
        }

        ImageManager.createRequest().load(channel.defaultLogo)
            .fallback(channel.squareLogo).recipe(ImageRecipe.CHANNEL).into(holder.image)

        // The favorite toggle and the number's color are set only with a session; without one the
        // icon is made INVISIBLE, keeping its space in the layout, and the number color is left as
        // it was.
        if (UserPreferences.sessionId != null) {
            holder.favorite.visibility = View.VISIBLE
            FavoriteButtonIconProvider.updateFavoriteIcon(holder.favorite, isFavorite)
            // Color precedence: the customer check picks white for every channel, otherwise
            // favorites get icon_selected and the rest epg_light_grey.
            ResourceHelper.setTextColor(holder.number,
                if (Environment.getCurrent().getCustomer().isMelita()) R.color.white
            else if (isFavorite) R.color.icon_selected
            else R.color.epg_light_grey
        )
        } else {
            holder.favorite.visibility = View.INVISIBLE
        }

        // The listener captures isFavorite from this bind, so the action follows the state when
        // the row was last bound; a second tap on the same channel while its request is pending
        // does nothing.
        holder.itemView.setOnClickListener {
            if (!mRequestIds.contains(channel.id)) {
                mRequestIds.add(channel.id)
                val element = FavoriteElement(AssetType.CHANNEL, channel.id, DateUtil.currentInstant())
                if (isFavorite) {
                    FavoriteManager.remove(
                        favorite = element,
                        successListener = { mRequestIds.remove(channel.id) },
                        failureListener = object : ErrorListener() {
                            override fun onError(error: ErrorResponse) {
                                mRequestIds.remove(channel.id)}
                        })
                } else {
                    FavoriteManager.add(
                        favorite = element,
                        successListener = { mRequestIds.remove(channel.id) },
                        failureListener = object : ErrorListener() {
                            override fun onError(error: ErrorResponse) {
                                mRequestIds.remove(channel.id)}
                        })
                }
            }
        }

        // A null rights list is treated as empty when looking up this channel's rights.
        val rights = RightsManager.getRightsForChannel(channel.id, mRights ?: emptyList())
        IconManager.setRecordingIcon(holder.recordingIndicator, rights.isRecordable, rights.isWatchable)
    } }

    /**
     * Reports 0 rows while no channel list is set.
     */
    override fun getItemCount() = mChannels?.size ?: 0

    fun setChannels(channels: List<TVChannel>?, rights: List<ChannelRightHolder>?) {
        this.mChannels = channels
        mRights = rights

        // Only the rebind is posted to the main thread; the fields above change at once on the
        // calling thread.
        com.brarono.tv.androidlib.util.thread.ThreadHelper.postOnMainThread {
            notifyDataSetChanged()
        }
    }

    /**
     * Bookmarks play no part in this list, so this HistoryListener callback does nothing.
     */
    override fun updateBookmarks(bookmarks: List<BookmarkElement>) { }

    /**
     * Replaces the favorites that isFavorite reads on the next bind; the posted rebind refreshes
     * icons, colors and click actions.
     */
    override fun updateFavorites(favorites: List<FavoriteElement>) {
        this.favorites = favorites

        com.brarono.tv.androidlib.util.thread.ThreadHelper.postOnMainThread {
            notifyDataSetChanged()
        }
    }

    /**
     * Drops channels and rights but keeps favorites; no rebind is posted here.
     */
    fun clear() {
        this.mChannels = null
        this.mRights = null
    }

}
