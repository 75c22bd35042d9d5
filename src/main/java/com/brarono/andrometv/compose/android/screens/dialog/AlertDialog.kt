/*
 * Wraps Material 3's alert dialog with the app's own button, title and body components and its
 * theme colors, so callers pass plain strings, callbacks and an optional drawable id. Dismissing
 * the dialog and pressing cancel both go to onCancel. Private preview functions show it inside
 * ThemedSurface with LoremIpsum text, with and without an icon or a cancel button.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.dialog.DialogCancelButton
import com.brarono.andrometv.compose.android.components.dialog.DialogConfirmButton
import com.brarono.andrometv.compose.android.components.dialog.DialogBodyText
import com.brarono.andrometv.compose.android.components.dialog.DialogTitleText
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.PreviewDevices

/**
 * Icon and dismissButton become null when their arguments are null, so Material leaves those slots
 * out. Title and text are always passed as lambdas that emit nothing when their string is null.
 */
@Composable
fun AlertDialog(
    confirmButtonText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    cancelButtonText: String? = null,
    title: String? = null,
    message: String? = null,
    @DrawableRes icon: Int? = null,
) {
    // The qualified name calls Material's dialog, not this wrapper of the same name.
    // onDismissRequest is onCancel, so a back press or outside tap cancels even when no cancel
    // button is shown.
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            DialogConfirmButton(
                confirmButtonText,
                onConfirm
            )
        },
        modifier = modifier,
        dismissButton = cancelButtonText?.let { text ->
            {
                // The inner braces make let return a composable lambda rather than call it, so
                // this button exists only when cancelButtonText is non-null.
                DialogCancelButton(
                    text,
                    onCancel
                )
            }
        },
        icon = icon?.let { { DialogIcon(it) } },
        title = { if (title != null) DialogTitleText(title) },
        text = { if (message != null) DialogBodyText(message) },
        containerColor = currentAppColors.dialogBackground,
        iconContentColor = currentAppColors.neutral,
        titleContentColor = currentAppColors.neutral,
        textContentColor = currentAppColors.neutral
    )
}

/**
 * Null contentDescription marks the icon as decorative. Its tint comes from the dialog's
 * iconContentColor.
 */
@Composable
private fun DialogIcon(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier
) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier
    )
}

@PreviewDevices
@Composable
private fun AlertDialogPreview(
    @PreviewParameter(LoremIpsum::class) body: String
) {
    ThemedSurface {
        Box {
            // body.take(200) keeps at most the first 200 characters of the generated text, so the
            // preview stays short.
            AlertDialog(
                confirmButtonText = "Confirm",
                onConfirm = { },
                onCancel = { },
                cancelButtonText = "Cancel",
                title = "My Title",
                message = body.take(200),
            )
        }
    }
}

@Composable
private fun AlertDialogWithIconPreview(
    @PreviewParameter(LoremIpsum::class) body: String
) {
    ThemedSurface {
        Box {
            AlertDialog(
                confirmButtonText = "Confirm",
                onConfirm = { },
                onCancel = { },
                cancelButtonText = "Cancel",
                title = "My Title",
                message = body.take(200),
                icon = R.drawable.ic_new,
            )
        }
    }
}

@Composable
private fun AlertDialogNoCancelPreview(
    @PreviewParameter(LoremIpsum::class) body: String
) {
    ThemedSurface {
        Box {
            // With no cancelButtonText there is no dismiss button, but onCancel still handles
            // dismiss requests.
            AlertDialog(
                confirmButtonText = "Confirm",
                onConfirm = { },
                onCancel = { },
                title = "My Title",
                message = body.take(200),
            )
        }
    }
}
