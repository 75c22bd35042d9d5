package com.brarono.andrometv.view.cell.viewmodels

/**
 * Lists the kinds of text row a cell can show.
 */
enum class CellRowType { FIRST_ROW, SECOND_ROW, SCHEDULE_LINE }
