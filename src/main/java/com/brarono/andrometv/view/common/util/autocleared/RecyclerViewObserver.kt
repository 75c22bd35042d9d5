package com.brarono.andrometv.view.common.util.autocleared

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Watches a [RecyclerView] while it is attached to a window. */
sealed class RecyclerViewObserver(protected val recyclerView: RecyclerView) : View.OnAttachStateChangeListener {

    init {
        recyclerView.addOnAttachStateChangeListener(this)
    }

    /** Stops watching. */
    fun dispose() {
        recyclerView.removeOnAttachStateChangeListener(this)
    }

    /**
     * Detaches [adapter] from the recycler view while the view is off the window (its cells are released)
     * and attaches it again when the view comes back.
     */
    class Adapter(
        private val adapter: RecyclerView.Adapter<*>,
        recyclerView: RecyclerView,
    ) : RecyclerViewObserver(recyclerView) {

        private var detached = false

        override fun onViewAttachedToWindow(v: View) {
            if (detached && recyclerView.adapter == null) recyclerView.adapter = adapter
            detached = false
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (recyclerView.adapter !== adapter) return
            recyclerView.adapter = null
            detached = true
        }
    }
}
