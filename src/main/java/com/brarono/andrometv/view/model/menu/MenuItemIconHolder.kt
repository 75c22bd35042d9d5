/*
 * Lets menu item types expose a drawable resource id through one shared property.
 */
package com.brarono.andrometv.view.model.menu

interface MenuItemIconHolder {
    val icon: Int
}
