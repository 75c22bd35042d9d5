/*
 * Pairs a button's label with its DetailButtonType, and equality compares both values.
 */
package com.brarono.andrometv.view.model.detail

data class DetailButton(val text: String, val type: DetailButtonType)
