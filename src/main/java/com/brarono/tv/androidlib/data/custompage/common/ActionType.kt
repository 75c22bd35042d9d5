/*
 * Enumerates the actions whose availability per platform isAllowed decides.
 */
package com.brarono.tv.androidlib.data.custompage.common

enum class ActionType {
    DELETE_ALL
}
