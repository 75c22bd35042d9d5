package com.brarono.andrometv.view.model.util.extensions

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList

/** A persistent list of the given elements that are not null. */
fun <T : Any> persistentListOfNotNull(vararg elements: T?): PersistentList<T> =
    elements.filterNotNull().toPersistentList()
