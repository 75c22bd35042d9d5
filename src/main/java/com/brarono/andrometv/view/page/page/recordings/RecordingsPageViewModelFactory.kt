/*
 * Builds RecordingsPageViewModel instances for ViewModelProvider. Callers chain the setters to
 * store a page type, folder and STB, and create passes those stored values to the view model
 * constructor.
 */
package com.brarono.andrometv.view.page.page.recordings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.stb.STB

class RecordingsPageViewModelFactory : ViewModelProvider.Factory {

    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null
    private var stb: STB? = null
    private var channel: String? = null

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that RecordingsPageViewModel cannot be assigned to is rejected, so the
        // unchecked cast below only runs for compatible classes.
        if (!modelClass.isAssignableFrom(RecordingsPageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        @Suppress("UNCHECKED_CAST")
        return RecordingsPageViewModel(pageType, folder, stb) as T
    }

    fun channel(channel: String?): RecordingsPageViewModelFactory {
        this.channel = channel
        return this
    }

    /**
     * Each setter returns this same factory so calls can be chained before create.
     */
    fun folder(folder: RecordingsFolder?): RecordingsPageViewModelFactory {
        this.folder = folder
        return this
    }

    fun stb(stb: STB?): RecordingsPageViewModelFactory {
        this.stb = stb
        return this
    }

    fun pageType(pageType: PageType?): RecordingsPageViewModelFactory {
        this.pageType = pageType
        return this
    }
}
