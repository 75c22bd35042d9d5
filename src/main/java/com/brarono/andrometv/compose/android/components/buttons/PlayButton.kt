package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors

@Composable
fun PlayButton(
    isEnabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tint = if (isEnabled) {
        currentAppColors.accent
    } else {
        AppStyle.disabledPlayButtonColor
    }

    IconButton(
        modifier = modifier,
        onClick = onClick,
        enabled = isEnabled
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null,
            tint = tint,
        )
    }
}

@AndroidThemePreview
@Composable
private fun PlayButtonEnabledPreview() {
    Theme {
        PlayButton(true, {})
    }
}

@AndroidThemePreview
@Composable
private fun PlayButtonDisabledPreview() {
    Theme {
        PlayButton(false, {})
    }
}
