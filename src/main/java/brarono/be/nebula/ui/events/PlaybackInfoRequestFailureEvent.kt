/*
 * Wraps a mutable ErrorResponse in an event object that has no other state.
 */
package brarono.be.nebula.ui.events

import com.brarono.tv.androidlib.core.util.ErrorResponse

class PlaybackInfoRequestFailureEvent(var error: ErrorResponse)
