/*
 * A filter entry for one STB, marked as one the user cannot clear.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.tv.androidlib.data.stb.STB

class StbFilter(val stb: STB) : Filter() {
    override val canBeCleared = false
    override val type = Filter.Type.STB
}
