/*
 * Copies each metadata entry into a list for the controller's metadata listeners, firing a DASH
 * cue start for every EventMessage entry along the way.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the output of a metadata renderer to the controller's {@link MetadataListener}s (and DASH cues).
 */
class MetadataRendererOutput implements MetadataOutput {
    private final PlayerController controller;

    MetadataRendererOutput(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onMetadata(Metadata metadata) {
        List<Metadata.Entry> entries = new ArrayList<>(metadata.length());
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            entries.add(entry);
            if (entry instanceof EventMessage) {
                // Fired inside the loop, so cue listeners see each event message before the
                // metadata listeners get the whole list.
                controller.getPlayerListeners().fireDashCueStartEvent((EventMessage) entry);
            }
        }
        controller.getPlayerListeners().fireMetadata(entries);
    }
}
