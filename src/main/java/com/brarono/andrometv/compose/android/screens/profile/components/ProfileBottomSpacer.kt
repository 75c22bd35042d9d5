/*
 * Adds an empty spacer whose height comes from the bottom_navigation_height dimension resource,
 * appended to any modifier the caller passes, so a screen can keep that much room clear at the end
 * of its content.
 */
package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.brarono.andrometv.compose.android.R

/*
 * Invisible Spacer with the height of the Bottom Navigation Bar
 */
@Composable
fun ProfileBottomSpacer(
    modifier: Modifier = Modifier
) {
    Spacer(modifier = modifier.height(dimensionResource(R.dimen.bottom_navigation_height)))
}
