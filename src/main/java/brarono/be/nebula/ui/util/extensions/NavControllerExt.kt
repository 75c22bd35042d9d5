/*
 * Extension helpers that inspect the navigation back stack and navigate with one of three stack
 * policies. navigateWithOptions dispatches on NavStackOptions. Both popping variants build
 * NavOptions that pop up to the first back-stack entry that is not the nav_graph itself:
 * pop-to-home keeps that entry, and clear-stack removes it.
 */
package brarono.be.nebula.ui.util.extensions

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.navOptions

import brarono.be.nebula.R

val NavController.onLoadingFragment: Boolean
    get() =
        currentBackStackEntry?.destination?.id == R.id.loadingFragment

/**
 * True only when exactly one entry besides the graph entry is on the stack; an empty list gives
 * false.
 */
val List<NavBackStackEntry>.onNavigationRoot: Boolean
    get() =
        if (isEmpty()) false
        else 1 == count { it.destination.id != R.id.nav_graph }

private val List<NavBackStackEntry>.rootEntry: NavBackStackEntry?
    get() = find { it.destination.id != R.id.nav_graph }

fun NavController.navigateWithOptions(
    directions: NavDirections,
    options: NavStackOptions
) {
    when (options) {
        NavStackOptions.POP_TO_HOME -> {
            popToHomeAndNavigate(directions)
        }
        NavStackOptions.CLEAR_STACK -> {
            clearBackStackAndNavigate(directions)
        }
        NavStackOptions.NONE -> {
            navigate(directions)
        }
    }
}

fun NavController.popToHomeAndNavigate(directions: NavDirections) {
    navigate(
        directions,
        popToRootOptions(inclusive = false)
    )
}

fun NavController.clearBackStackAndNavigate(directions: NavDirections) {
    navigate(
        directions,
        popToRootOptions(inclusive = true)
    )
}

private fun NavController.popToRootOptions(inclusive: Boolean): NavOptions {
    return navOptions {
        // If no such root entry exists, no popUpTo is set and navigation simply pushes the new
        // destination.
        val rootEntryId = currentBackStack.value.rootEntry?.destination?.id
        rootEntryId?.let { id ->
            popUpTo(id) {
                this.inclusive = inclusive
            }
        }
    }
}
