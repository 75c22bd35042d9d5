package com.brarono.andrometv.view.model.detail

/**
 *
 * Is the play button visible?
 * [isBusy] must be false.
 * [isWatchable] must be true.
 *
 **/
class SeriesDetailViewModelCanShowPlayButtonClosure : suspend (Boolean, Boolean) -> Boolean {

    override suspend fun invoke(
        isBusy: Boolean,
        isWatchable: Boolean
    ): Boolean {
        // For example, busy=false and watchable=true gives true; being busy always hides the
        // button.
        return !isBusy && isWatchable
    }
}
