package com.brarono.andrometv.compose.android

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.theme.Theme
import org.robolectric.Robolectric

/** Shows [content] in the app [Theme] in a plain activity, for a createEmptyComposeRule() test. */
internal fun showInTheme(content: @Composable () -> Unit) {
    // setup() takes the activity through creation to resumed, giving the empty compose rule a live
    // composition.
    Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { Theme(content) }
}
