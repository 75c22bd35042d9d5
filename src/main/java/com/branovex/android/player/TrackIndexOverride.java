package com.branovex.android.player;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * An immutable pair: the index of a track group and the index of a track within that group.
 */
public class TrackIndexOverride {

  // Variables
  final public int trackGroupIndex;
  final public int trackIndex;

  // Constructor
  public TrackIndexOverride(int trackGroupIndex, int trackIndex) {
    this.trackGroupIndex = trackGroupIndex;
    this.trackIndex = trackIndex;
  }

  /**
   * Checks to see if the override is valid against a given track group array.
   *<br><br>
   * An override is considered valid when both {@link #trackGroupIndex} and {@link #trackIndex}
   * have valid values relative to positions within the provided {@link TrackGroupArray}.
   *
   * @param trackGroups The {@link TrackGroupArray} to test the override against.
   * @return True if the override is valid, false otherwise.
   */
  public boolean isValid(TrackGroupArray trackGroups) {
    // The group range is checked first, so get() is never called with an index outside the array.
    boolean groupIndexIsValid = trackGroupIndex >= 0 && trackGroupIndex < trackGroups.length;
    boolean trackIndexIsValid = false;

    if (groupIndexIsValid) {
      TrackGroup group = trackGroups.get(trackGroupIndex);
      // A null group counts as invalid.
      if ((group != null) && (trackIndex >= 0 && trackIndex < group.length)) {
        trackIndexIsValid = true;
      }
    }

    return groupIndexIsValid && trackIndexIsValid;
  }
}
