/*
 * Wraps a list of strings in a value type with structural equality.
 */
package com.brarono.tv.androidlib

data class CharSequenceList(val charSequenceList: List<String>)
