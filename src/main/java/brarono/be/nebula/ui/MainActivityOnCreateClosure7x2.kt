/*
 * Handles a back press by popping the NavController back stack once, and ignores popBackStack's
 * result saying whether anything was popped.
 */
package brarono.be.nebula.ui

import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController

internal class MainActivityOnCreateClosure7x2(
    private val navController: NavController
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        navController.popBackStack()
    }
}
