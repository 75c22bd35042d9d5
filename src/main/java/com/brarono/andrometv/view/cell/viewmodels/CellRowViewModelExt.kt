package com.brarono.andrometv.view.cell.viewmodels

import android.view.View

/**
 * Treats a null row as hidden, so callers need no separate null check.
 */
fun CellRowViewModel?.isVisible() = (this != null && visibility == View.VISIBLE)
