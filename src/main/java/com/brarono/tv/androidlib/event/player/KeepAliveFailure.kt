package com.brarono.tv.androidlib.event.player

import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * Triggers when a KeepAlive request fails
 * */
class KeepAliveFailure(var error: ErrorResponse)
