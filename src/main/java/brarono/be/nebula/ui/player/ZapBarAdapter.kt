/*
 * Shows a list of channel logos, marking the selected row and each channel's favorite state. A tap
 * goes through the ZapLimiter, then zapBarClick moves the selection marker and requests playback
 * info for that channel. The returned response starts playback. While a request is pending,
 * queuedZappingChannel blocks further zaps; a response or a failure clears it. As a
 * HistoryListener, the adapter takes new favorites and rebinds every row.
 */
package brarono.be.nebula.ui.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.events.PlaybackInfoRequestFailureEvent

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.FavoriteElement

import com.brarono.andrometv.view.common.util.FavoriteButtonIconProvider
import com.brarono.andrometv.view.common.util.ZapLimiter
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.history.isFavorite
import com.brarono.tv.androidlib.data.history.HistoryListener
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import org.greenrobot.eventbus.EventBus

class ZapBarAdapter(private val channels: List<TVChannel>, private val itemHeight: Int, private val zapLimiter: ZapLimiter,
                    currentlyPlayingChannel: String?, private var favorites: List<FavoriteElement>?) : RecyclerView.Adapter<ZapBarAdapter.ViewHolder>(), HistoryListener {

    /**
     * Index of the highlighted row, defaulting to 0.
     */
    var selection: Int = 0
        private set

    /**
     * Non-null only while a playback info request is outstanding.
     */
    private var queuedZappingChannel: TVChannel? = null

    init {
        if (currentlyPlayingChannel != null) {
            // Case-insensitive id match; a missing channel gives -1, coerced to 0, so the first
            // row is selected.
            selection = channels.indexOfLast({it.id.equals(currentlyPlayingChannel, true)}).coerceAtLeast(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZapBarAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.zap_bar_item, parent, false)
        // Every row gets the fixed itemHeight and the parent's full width.
        val params = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        v.layoutParams = params
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ZapBarAdapter.ViewHolder, position: Int) {
        val channel = channels[position]

        val request = ImageManager.createRequest()
                .load(channel.defaultLogo)
                .fallback(channel.squareLogo)
                .recipe(ImageRecipe.CHANNEL)
        request.into(holder.channelImage)
        // Only the row at selection shows its marker, so a selection change must rebind both the
        // old and new rows.
        holder.selection.visibility = if (position == selection) View.VISIBLE else View.GONE

        // favorites may still be null until updateFavorites runs; the adult flag is passed along
        // for the lookup.
        val favorite = favorites.isFavorite(AssetType.CHANNEL, channel.id, channel.adult)
        FavoriteButtonIconProvider.updateFavoriteIcon(holder.favoriteIcon, favorite)

        // The ZapLimiter decides whether the zap runs; position is the one captured at bind time.
        holder.channelImage.setOnClickListener { zapLimiter.checkAndPerformZap { zapBarClick(position, channel) } }
    }

    fun zapBarClick(position: Int, channel: TVChannel) {
        // Clicks made while a request is pending are ignored and leave the selection unchanged.
        if (queuedZappingChannel == null) {
            val oldSelection = selection
            selection = position
            // Rebinding both rows hides the old marker and shows the new one.
            notifyItemChanged(oldSelection)
            notifyItemChanged(position)
            queuedZappingChannel = channel

            PlaybackInfoRequest()
                    .channel(channel)
                    .responseListener { newtaskResponse -> if (newtaskResponse != null) {
                        // The stop reason is marked user-initiated before the new playback begins.
                        PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
                        PlaybackHelper.startPlayback(newtaskResponse, true)
                        queuedZappingChannel = null
                    } }
                    .failureListener(object : ErrorListener() {
                    override fun onError(errorResponse: ErrorResponse) {
                        // Clearing the queue re-enables zapping; the error is posted on the
                        // EventBus for subscribers.
                        queuedZappingChannel = null
                        EventBus.getDefault().post(PlaybackInfoRequestFailureEvent(errorResponse))
                    }
                })
                    .get()
        }
    }

    override fun getItemCount(): Int = channels.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelImage: ImageView = itemView.findViewById(R.id.item_channel)
        val favoriteIcon: ImageView = itemView.findViewById(R.id.item_favorite)
        val selection: View = itemView.findViewById(R.id.item_selection)
    }

    override fun updateFavorites(favorites: List<FavoriteElement>) {
        this.favorites = favorites
        // The rebind is posted to the main thread so every row redraws with the new favorites.
        ThreadHelper.postOnMainThread( { notifyDataSetChanged() } )
    }

    override fun updateBookmarks(bookmarks: List<BookmarkElement>) {}
}
