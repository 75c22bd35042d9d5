/*
 * Builds the TV guide screen. Once the view exists, the channels that allow playRights are loaded
 * and fill the channel column. showDay then sizes the scroll frame to one day wide and one row per
 * channel, and starts one coroutine per channel that asks EPGModel for its programmes and places a
 * view from EPGViewPool for each one. Scrolling the grid moves the channel column vertically and
 * the time bar horizontally, then re-aligns the programme views after a short pause. The binding
 * is nulled in onDestroyView, so callbacks and coroutines check it before use.
 */
package brarono.be.nebula.ui.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.databinding.EpgBinding
import brarono.be.nebula.databinding.EpgDayItemBinding
import brarono.be.nebula.ui.dialog.DialogHost

import be.brarono.models.CmsPageProperty
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.util.Response

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The TV guide: a day bar, a time bar, the channel column and the grid of programmes of the day.
 */
open class EPGFragment : Fragment() {

    /** Stream types a channel must allow to be shown in this guide. */
    var playRights: List<StreamType> = UserPreferences.playRightsLinear

    lateinit var dialogHost: DialogHost

    /**
     * While mFingerDown is true, scroll changes do not schedule the re-alignment. mIsNow makes
     * showDay scroll to the current time, and it is true only while today is shown.
     */
    @JvmField var mFingerDown = false
    @JvmField var mIsNow = true
    @JvmField var mTouchX = 0f
    @JvmField var mTouchY = 0f

    private var binding: EpgBinding? = null
    private val model = EPGModel()
    private var viewPool: EPGViewPool? = null
    private var timeBar: EPGTimeBar? = null
    private var channelAdapter: EPGChannelListAdapter? = null
    private var channels: List<TVChannel> = emptyList()
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending run before a new one
     * is posted.
     */
    private val updateScrollviewTask = Runnable { alignToScroll() }
    /**
     * Coroutines that load the current day's rows. showDay cancels them when another day is shown.
     */
    private val dayJobs = mutableListOf<Job>()

    /** Page properties of the guide's filter. */
    open fun getFilterPageProperties(): List<CmsPageProperty> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EpgBinding.inflate(inflater, container, false)
        this.binding = binding
        // Set here, before loadChannels runs, so the lateinit host is ready when the error
        // listener uses it.
        dialogHost = DialogHost(binding.dialogComposeView)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        viewPool = EPGViewPool(model, this)
        timeBar = EPGTimeBar(binding.timebar).also { it.build() }

        channelAdapter = EPGChannelListAdapter(null, null, null)
        binding.epgChannelbar.layoutManager = LinearLayoutManager(context)
        binding.epgChannelbar.adapter = channelAdapter
        // The channel column consumes its own touches. It moves only by following the grid's
        // vertical scroll.
        binding.epgChannelbar.setOnTouchListener { _, _ -> true }
        FavoriteManager.getAllFavorites().observe(viewLifecycleOwner) { channelAdapter?.updateFavorites(it) }

        binding.daybar.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.daybar.adapter = DayAdapter()

        binding.scrollArea.scrollViewListener = TwoDScrollViewListener()

        loadChannels()
    }

    override fun onDestroyView() {
        binding?.scrollArea?.removeCallbacks(updateScrollviewTask)
        viewPool?.clear()
        channelAdapter?.clear()
        binding = null
        super.onDestroyView()
    }

    private fun loadChannels() {
        TVChannelManager.retrieveAndGetChannels(
            TVChannelManager.ChannelFilterConfiguration(playRights = playRights),
            { result ->
                channels = result.orEmpty()
                channelAdapter?.setChannels(channels, null)
                showDay()
            },
            object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // Errors that arrive after the view is destroyed are dropped.
                    if (binding != null) dialogHost.showErrorDialog(error)
                }
            }
        )
    }

    /** Lays out the programme grid of the selected day and loads the programmes of every channel. */
    private fun showDay() {
        val binding = binding ?: return
        val pool = viewPool ?: return
        // Cancels the previous day's loads, so their late results do not land in the new grid.
        dayJobs.forEach { it.cancel() }
        dayJobs.clear()
        pool.recycleAllViews()
        binding.scrollFrame.removeAllViews()

        val channelHeight = resources.getDimensionPixelSize(R.dimen.epg_channel_height)
        // Frame width in pixels is DAY_MS divided by milliseconds per pixel. For example, at 60000
        // ms per pixel a day of 86,400,000 ms gives 1440 pixels.
        val dayWidth = (EPGModel.DAY_MS / EPGViewPool.sMillisecondsPerPixel).toInt()
        binding.scrollFrame.layoutParams = FrameLayout.LayoutParams(dayWidth, channelHeight * channels.size)

        channels.forEachIndexed { row, channel ->
            dayJobs += viewLifecycleOwner.lifecycleScope.launch {
                val response = model.loadSchedules(channel.id)
                // Stops if the job was cancelled while the schedules were loading.
                if (!isActive) return@launch
                // The binding is read again, because the view may have been destroyed during the
                // suspension.
                val frame = this@EPGFragment.binding?.scrollFrame ?: return@launch
                if (response is Response.Success) {
                    response.data.forEach { programInfo ->
                        val view = pool.requestView(programInfo, row, frame.scrollX, null, channels, null, null)
                        pool.addView(view, programInfo.schedule, frame)
                    }
                }
            }
        }
        // Jumps to the current time only when today is shown.
        if (mIsNow) scrollToNow()
    }

    private fun scrollToNow() {
        val binding = binding ?: return
        val now = DateUtil.currentTimeMillis()
        // Skipped when the current time falls outside the day in the model.
        if (now !in model.startTimeMs until model.endTimeMs) return
        // For example, 3 hours after midnight at 60000 ms per pixel gives x = 180. The scroll then
        // puts that point a quarter of the visible width from the left edge.
        val x = ((now - model.startTimeMs) / EPGViewPool.sMillisecondsPerPixel).toInt()
        // Posted so that it runs after layout, when the scroll area's width is known.
        binding.scrollArea.post { binding.scrollArea.scrollTo(x - binding.scrollArea.width / 4, 0) }
    }

    /** Re-aligns the programme titles and the time bar with the horizontal scroll position. */
    fun scheduleUpdateScrollviewTask() {
        val scrollArea = binding?.scrollArea ?: return
        scrollArea.removeCallbacks(updateScrollviewTask)
        // Each call restarts the 100 ms wait, so a burst of scroll events leads to a single
        // re-alignment.
        scrollArea.postDelayed(updateScrollviewTask, UPDATE_DELAY_MS)
    }

    private fun alignToScroll() {
        val x = binding?.scrollArea?.scrollX ?: return
        viewPool?.alignViews(x)
        timeBar?.scrollTo(x)
    }

    private inner class TwoDScrollViewListener : brarono.be.nebula.ui.customviews.scrollview.TwoDScrollView.ScrollViewListener {
        override fun onScrollChanged(
            scrollView: brarono.be.nebula.ui.customviews.scrollview.TwoDScrollView, x: Int, y: Int, oldX: Int, oldY: Int
        ) {
            // The channel column moves by the vertical change, which keeps its rows level with the
            // grid's rows.
            binding?.epgChannelbar?.scrollBy(0, y - oldY)
            timeBar?.scrollTo(x)
            if (!mFingerDown) scheduleUpdateScrollviewTask()
        }
    }

    private inner class DayAdapter : RecyclerView.Adapter<DayAdapter.ViewHolder>() {
        inner class ViewHolder(val binding: EpgDayItemBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Offsets from -7 to 7, which is 15 days with today in the middle.
         */
        private val offsets = (-PAST_DAYS..FUTURE_DAYS).toList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(EpgDayItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = offsets.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val offset = offsets[position]
            // Recomputed from the current time on each bind, so the labels follow the clock when
            // the date changes.
            val day = Instant.ofEpochMilli(DateUtil.currentTimeMillis()).atZone(ZoneId.systemDefault()).plusDays(offset.toLong())
            holder.binding.day.text = if (offset == 0) Translation.timeToday else day.format(DateTimeFormatter.ofPattern("EEE"))
            holder.binding.date.text = day.format(DateTimeFormatter.ofPattern("dd/MM"))
            holder.binding.root.isSelected = offset == model.dayOffset
            holder.binding.root.setOnClickListener {
                // Tapping the day already shown does nothing.
                if (offset == model.dayOffset) return@setOnClickListener
                model.selectDay(offset)
                mIsNow = offset == 0
                // Rebinds every item so that the selection highlight moves to the tapped day.
                notifyDataSetChanged()
                showDay()
            }
        }
    }

    companion object {
        private const val UPDATE_DELAY_MS = 100L
        private const val PAST_DAYS = 7
        private const val FUTURE_DAYS = 7
    }
}
