/*
 * Scrolls its one child freely in both directions. The child is measured with no size limits,
 * drags beyond the touch slop are taken from the children and turned into scrollBy calls, and
 * scrollTo clamps every position to the child's extent. Each position change is passed on to
 * scrollViewListener.
 */
package brarono.be.nebula.ui.customviews.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A scroll view with a single child that scrolls both horizontally and vertically (the TV guide grid).
 */
class TwoDScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /** Told of every change of the scroll position. */
    fun interface ScrollViewListener {
        fun onScrollChanged(scrollView: TwoDScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
    }

    var scrollViewListener: ScrollViewListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        // UNSPECIFIED lets the child take its full natural size in both directions, which is what
        // lets it grow past this view and scroll; the parent specs and margins are not used.
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        child.measure(unspecified, unspecified)
    }

    override fun measureChildWithMargins(
        child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int
    ) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        child.measure(unspecified, unspecified)
    }

    /**
     * Child size minus the padded viewport, never below 0; a 3000 px wide child in a 1000 px view
     * with 50 px padding on each side gives 2100.
     */
    private fun maxScrollX(): Int = ((getChildAt(0)?.width ?: 0) - (width - paddingLeft - paddingRight)).coerceAtLeast(0)

    private fun maxScrollY(): Int = ((getChildAt(0)?.height ?: 0) - (height - paddingTop - paddingBottom)).coerceAtLeast(0)

    override fun scrollTo(x: Int, y: Int) {
        // scrollBy goes through scrollTo, so drags are clamped here as well.
        super.scrollTo(x.coerceIn(0, maxScrollX()), y.coerceIn(0, maxScrollY()))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollViewListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Takes the gesture from the children only after movement beyond touchSlop on
                // either axis; smaller moves stay with the child as taps.
                if (Math.abs(ev.x - lastX) > touchSlop || Math.abs(ev.y - lastY) > touchSlop) dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Finger motion is inverted into scroll: moving the finger 30 px right gives
                // scrollBy(-30, 0), shifting the content along with the finger.
                scrollBy((lastX - ev.x).toInt(), (lastY - ev.y).toInt())
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Returns true for every event so the rest of the gesture keeps coming here.
        return true
    }
}
