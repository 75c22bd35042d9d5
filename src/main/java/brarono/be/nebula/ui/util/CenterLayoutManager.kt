/*
 * Linear layout manager whose smooth scrolls bring the target item to the center of the list
 * instead of just into view, then shift it by a dimension resource offset. smoothScrollToPosition
 * builds an anonymous CenterSmoothScroller whose speed comes from the shared MILLISECONDS_PER_INCH
 * and whose distance comes from calculateDtToFit.
 */
package brarono.be.nebula.ui.util

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import brarono.be.nebula.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.util.log.Log

open class CenterLayoutManager: LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean): super(context, orientation, reverseLayout)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller = object :
            CenterSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Speed is in milliseconds per pixel; at 75 and a densityDpi of 320 it is about
                // 0.234.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
        // A NullPointerException during setup is logged and the scroll is skipped instead of
        // crashing.
        try {
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        } catch (e: NullPointerException) {
            Log.e("CenterLayoutManager", "nullpointer ")
            e.printStackTrace()
        }
    }

    abstract class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // Centers the view in the box, shifted by an extra dimension offset
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            var rectSizeSum: Int = boxEnd - boxStart
            var childSizeSum: Int = viewEnd - viewStart

            rectSizeSum /= 2
            childSizeSum /= 2

            // Box 0..1000 with view 200..300 gives 0+500-(200+50)=250, moving the view to
            // 450..550; odd sizes round down by the integer division.
            var toReturn: Int = boxStart + rectSizeSum - (viewStart + childSizeSum)
            // The offset falls back to 0 when no application context is available.
            toReturn += ApplicationContextProvider.context?.resources?.getDimensionPixelSize(R.dimen.center_smooth_scroll_extra) ?: 0
            return toReturn
        }
    }

    companion object {
        /**
         * Mutable and shared by every instance, so changing it alters the speed of all later
         * scrolls.
         */
        var MILLISECONDS_PER_INCH = 75f
    }
}
