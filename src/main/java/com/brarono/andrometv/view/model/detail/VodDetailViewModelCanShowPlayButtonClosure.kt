/*
 * Yields true only when first is false and second is true.
 */
package com.brarono.andrometv.view.model.detail

internal class VodDetailViewModelCanShowPlayButtonClosure : suspend (Boolean, Boolean) -> Boolean {

    override suspend fun invoke(first: Boolean, second: Boolean): Boolean = !first && second
}
