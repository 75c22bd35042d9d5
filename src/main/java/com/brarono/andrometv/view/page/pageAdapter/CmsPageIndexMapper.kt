package com.brarono.andrometv.view.page.pageAdapter

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

import kotlin.math.ceil

/**
 * Maps the positions of a page to its sections. Every [CmsRow] of the page is one section,
 * which can either be a Row or a Grid depending upon the style of the contained [CmsRow].
 *
 *
 * This class can be used to determine the row to display to the user based off the binding adapter position.
 * A list of sections is managed.
 * If a grid row gets loaded, its number of columns gets updated from [CmsPageAdapterInitGridContainersObserverClosure1x1].
 *
 * Every call to [updateItemCount] or [updateNumColumns] updates the [pageItemCount] by the change in the number of rows.
 * After that the [Section.startIndex] of all the sections starting with the changed section gets updated.
 */
class CmsPageIndexMapper {
    private val pageSections = ArrayList<Section>()
    private var pageItemCount: Int = 0

    /**
     * Each row starts as one item in one column, so every section spans one mapped row and its
     * start index equals its list index.
     */
    fun setRows(rows: List<CmsRow>) {
        pageSections.clear()
        pageItemCount = 0
        rows.forEachIndexed { index, row ->
            pageSections += Section(row, index, itemCount = 1)
            ++pageItemCount
        }
    }

    fun getSection(sectionIndex: Int): Section? = pageSections.getOrNull(sectionIndex)

    fun getMappedIndex(rowIndex: Int): MappedValue? {
        // Sections are sorted by startIndex. Looking for the largest start index not above
        // rowIndex finds the section that holds rowIndex.
        val mappedIndex = pageSections.binarySearch {
            it.startIndex - rowIndex
        }
        return if (mappedIndex < 0) {
            // On a miss, the section just before the insertion point holds rowIndex. Example:
            // sections start at 0, 1 (four columns) and 4. rowIndex 2 maps to section 1 with
            // internal index (2 - 1) * 4 = 4. A negative rowIndex gives section -1, which returns
            // null.
            val section = -(mappedIndex + 1) - 1
            pageSections.getOrNull(section)?.let {
                MappedValue(it, section, (rowIndex - it.startIndex) * it.numColumns)
            }
        } else {
            // An exact hit is the first row of a section, so the internal index is 0.
            pageSections.getOrNull(mappedIndex)?.run { MappedValue(this, mappedIndex) }
        }
    }

    fun updateItemCount(sectionIndex: Int, newCount: Int) {
        pageSections.getOrNull(sectionIndex)?.let { section ->
            val oldRows = section.numRows
            section.itemCount = newCount
            val newRows = section.numRows
            // The page count tracks rows, not items. Ten items in four columns count as ceil(2.5)
            // = 3 rows.
            pageItemCount += newRows - oldRows
            updateStartIndicesStartingFrom(sectionIndex)
        }
    }

    fun updateNumColumns(sectionIndex: Int, numColumns: Int) {
        // A zero or negative column count is ignored, so numRows never divides by zero.
        if (numColumns > 0) {
            pageSections.getOrNull(sectionIndex)?.let { section ->
                if (numColumns != section.numColumns) {
                    val oldRows = section.numRows
                    section.numColumns = numColumns
                    val newRows = section.numRows
                    pageItemCount += newRows - oldRows
                    updateStartIndicesStartingFrom(sectionIndex)
                }
            }
        }
    }

    private fun updateStartIndicesStartingFrom(sectionIndex: Int) {
        // The changed section keeps its own start. Only the sections after it shift by its new row
        // count.
        var startIndex = pageSections[sectionIndex].startIndex
        for (sectionIndex_ in sectionIndex until pageSections.size) {
            val section_ = pageSections[sectionIndex_]
            section_.startIndex = startIndex
            startIndex += section_.numRows
        }
    }

    val mappedItemCount: Int
        get() = pageItemCount

    /**
     * @property internalIndex Relative index inside the section
     */
    data class MappedValue(
        val section: Section,
        val sectionIndex: Int,
        val internalIndex: Int = 0
    )

    /**
     * @property startIndex The index where the section starts
     * @property itemCount The number of items inside a section
     * @property numColumns The number of columns, 1 in case of a normal row
     */
    data class Section(
        val row: CmsRow,
        var startIndex: Int,
        var itemCount: Int,
        var numColumns: Int = 1
    ) {
        /**
         * The last row may not contain the full number of columns
         */
        val numRows
            get() = ceil(this.itemCount.toFloat() / this.numColumns).toInt()
    }
}
