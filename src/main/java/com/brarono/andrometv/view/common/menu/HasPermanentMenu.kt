package com.brarono.andrometv.view.common.menu

/**
 * This interface is implemented by [Fragment]s which display a permanent menu
 */
interface HasPermanentMenu
