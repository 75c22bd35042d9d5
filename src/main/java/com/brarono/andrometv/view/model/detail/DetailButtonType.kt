package com.brarono.andrometv.view.model.detail

enum class DetailButtonType {
    BUNDLE, RECORDING_CREATE, RECORDING_EDIT, RECORDING_DELETE, RECORDING_CANCEL, SERIES, TRAILER, WATCH, REMINDER
}
