/*
 * A Leanback vertical grid that throttles auto-repeated D-pad presses and lets interceptors adjust
 * focus. dispatchKeyEvent keeps the time of the last repeat it let through. Focus searches and
 * focus requests into children go through the interceptor list, which holds the initial-focus
 * interceptor, plus the focus-out-up one when allowFocusOutUp is set.
 */
package com.brarono.andrometv.view.page

import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.brarono.andrometv.view.page.grid.focus.FocusOutUpInterceptor
import com.brarono.andrometv.view.page.grid.focus.GridFocusInterceptor
import com.brarono.andrometv.view.page.grid.focus.InitialGridFocusInterceptor

/**
 * Vertical grid of the pages' rows. Held-down D-pad keys repeat faster than rows can be laid out,
 * so repeated key events closer together than [KEY_REPEAT_INTERVAL_MS] are dropped.
 * Focus handling passes through the [GridFocusInterceptor]s.
 */
class RateLimitedVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    private var lastRepeatHandledAt = 0L

    private val initialFocusInterceptor = InitialGridFocusInterceptor()
    private val focusOutUpInterceptor = FocusOutUpInterceptor()

    /** When set, navigating up from the first row moves the focus out of the grid. */
    var allowFocusOutUp: Boolean = false

    /**
     * The list is rebuilt on every access, so toggling allowFocusOutUp takes effect on the next
     * focus event.
     */
    private val interceptors: List<GridFocusInterceptor>
        get() = if (allowFocusOutUp) listOf(initialFocusInterceptor, focusOutUpInterceptor) else listOf(initialFocusInterceptor)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only repeats are throttled; the first press (repeatCount 0) and key-up events always
        // pass.
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount > 0) {
            val now = SystemClock.uptimeMillis()
            // With the last handled repeat at 1000 ms, a repeat at 1050 ms is dropped and one at
            // 1100 ms passes and becomes the new reference. A dropped repeat returns true, so it
            // counts as consumed and no parent handles it.
            if (now - lastRepeatHandledAt < KEY_REPEAT_INTERVAL_MS) {
                return true
            }
            lastRepeatHandledAt = now
        }
        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        var newFocus = super.focusSearch(focused, direction)
        // Interceptors run in list order, and each receives the target proposed by super or by the
        // interceptor before it.
        interceptors
            .filter { it.shouldIntercept(this, GridFocusInterceptor.Type.FOCUS_SEARCH_OLD_TO_NEW) }
            .forEach { newFocus = it.interceptFocusSearch(this, direction, focused, newFocus) }
        return newFocus
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        interceptors
            .filter { it.shouldIntercept(this, GridFocusInterceptor.Type.REQUEST_FOCUS_IN_DESCENDANTS) }
            .forEach { it.interceptRequestFocusInDescendants(this) }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    companion object {
        const val KEY_REPEAT_INTERVAL_MS = 100L
    }
}
