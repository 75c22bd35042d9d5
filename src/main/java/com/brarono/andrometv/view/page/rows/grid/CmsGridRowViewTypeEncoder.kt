/*
 * Packs a column count and a base view type into one integer view type, and unpacks it again,
 * using multiples of base.
 */
package com.brarono.andrometv.view.page.rows.grid

class CmsGridRowViewTypeEncoder {
    data class GridRowViewType(val viewType: Int, val numColumns: Int)

    var base: Int

    @JvmOverloads
    constructor(base: Int = 1000) {
        this.base = base
    }

    /**
     * With base 1000, viewType 5 and 3 columns, the result is 3005. Decoding takes 3005 % 1000 = 5
     * and (3005 - 5) / 1000 = 3.
     */
    fun encodeViewType(gridRowViewType: GridRowViewType): Int {
        return gridRowViewType.numColumns * base + gridRowViewType.viewType
    }

    fun decodeViewType(encodedViewType: Int): GridRowViewType {
        val viewType = encodedViewType % base
        return GridRowViewType(viewType = viewType, numColumns = (encodedViewType - viewType) / base)
    }

    fun canDecodeType(encodedViewType: Int): Boolean {
        return encodedViewType >= base
    }
}
