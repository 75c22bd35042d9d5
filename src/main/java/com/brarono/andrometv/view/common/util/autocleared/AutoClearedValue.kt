package com.brarono.andrometv.view.common.util.autocleared

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property that is cleared (set to null) when the fragment's view is destroyed,
 * so that views and what they hold do not outlive it. [onClear] runs on the value first.
 */
class AutoClearedValue<T>(
    fragment: Fragment,
    private val onClear: (T) -> Unit = {},
) : ReadWriteProperty<Fragment, T> {

    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            clear()
                        }
                    })
                }
            }
        })
    }

    private fun clear() {
        value?.let(onClear)
        value = null
    }

    /** The value, or null once the view is destroyed (also for a non-null [T]: callers check). */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = value as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}

fun <T> Fragment.autoCleared(): AutoClearedValue<T> = AutoClearedValue(this)

/** Like [autoCleared] for a [RecyclerView]: its adapter is detached as well, so it does not leak the view. */
fun Fragment.autoClearedAdapter(): AutoClearedValue<RecyclerView?> =
    AutoClearedValue(this) { recyclerView -> recyclerView?.adapter = null }
