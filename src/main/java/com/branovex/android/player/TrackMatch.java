package com.branovex.android.player;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Picks the candidate that best resembles a target track, such as a previously selected one.
 */
class TrackMatch {

  interface Matcher <T extends Track> {
    /**
     * Returns the value that must be present for a match to be made
     */
    Object getMatchFieldValue(T track);

    /**
     * Whether the matcher must result in at least one track
     */
    boolean mustMatch();
  }

  /**
   * Each matcher in turn narrows the candidates to those equal to the target on one field, and a
   * null target value skips that matcher. If nothing matches, a mustMatch matcher returns null;
   * otherwise the narrowing is undone. An empty list returns null, and if no matcher applies the
   * result is the first candidate.
   */
  static <T extends Track> T getBestTrackMatch(List<Matcher<T>>  matchers, List<T> candidates, T target) {
    if (candidates.size() == 0) {
      return null;
    }

    // This works on a copy, so the caller's list is never changed.
    List<T> filteredCandidates = new LinkedList<>(candidates);
    T candidate = candidates.get(0);


    for (Matcher<T> matcher: matchers) {
      Object value = matcher.getMatchFieldValue(target);
      if (value == null) {
        continue;
      }

      // Never modify the original list
      List<T> backup = new LinkedList<>(filteredCandidates);

      // remove all tracks that don't match this criteria

      for (Iterator<T> iterator = filteredCandidates.iterator(); iterator.hasNext();) {
        T track = iterator.next();
        Object trackValue = matcher.getMatchFieldValue(track);

        // value is non-null here, so a track whose value is null never matches.
        if (!value.equals(trackValue)) {
          // drop this candidate
          iterator.remove();
        }
      }

      if (filteredCandidates.size() >= 1) {
        // We have more tracks that match that value. use the first one
        candidate = filteredCandidates.get(0);
      } else {
        // Fallback to backup
        if (matcher.mustMatch()) {
          // Matcher wanted a match but didn't get one
          return null;
        } else {
          filteredCandidates = backup;
        }
      }
    }

    return candidate;
  }

  /**
   * An exact match wins. Otherwise the language must match when the target has one, and mime type
   * and then format only narrow the choice.
   */
  static SubtitleTrack getBestSubtitleTrackMatch(List<SubtitleTrack> candidates, SubtitleTrack target) {
    // Take over a direct match
    for (SubtitleTrack c : candidates) {
      if (c.equals(target)) {
        return c;
      }
    }

    return getBestTrackMatch(Arrays.<Matcher<SubtitleTrack>>asList(new Matcher<SubtitleTrack>() {
      @Override
      public Object getMatchFieldValue(SubtitleTrack track) {
        return track.getLanguage();
      }

      @Override
      public boolean mustMatch() {
        return true;
      }
    }, new Matcher<SubtitleTrack>() {
      @Override
      public Object getMatchFieldValue(SubtitleTrack track) {
        return track.getMimeType();
      }

      @Override
      public boolean mustMatch() {
        return false;
      }
    }, new Matcher<SubtitleTrack>() {
      @Override
      public Object getMatchFieldValue(SubtitleTrack track) {
        return track.getFormat();
      }

      @Override
      public boolean mustMatch() {
        return false;
      }
    }), candidates, target);
  }

  /**
   * Language and codecs are both optional, so a non-empty list always yields a track.
   */
  static AudioTrack getBestAudioTrackMatch(List<AudioTrack> candidates, AudioTrack target) {
    // Take over a direct match
    for (AudioTrack c : candidates) {
      if (c.equals(target)) {
        return c;
      }
    }

    return getBestTrackMatch(Arrays.<Matcher<AudioTrack>>asList(new Matcher<AudioTrack>() {
      @Override
      public Object getMatchFieldValue(AudioTrack track) {
        return track.getLanguage();
      }

      @Override
      public boolean mustMatch() {
        return false;
      }
    }, new Matcher<AudioTrack>() {
      @Override
      public Object getMatchFieldValue(AudioTrack track) {
        return track.getCodecs();
      }

      @Override
      public boolean mustMatch() {
        return false;
      }
    }), candidates, target);
  }

  /**
   * Video only accepts an exact match; there is no fallback.
   */
  static VideoTrack getBestVideoTrackMatch(List<VideoTrack> candidates, VideoTrack target) {
    // Take over a direct match
    for (VideoTrack c : candidates) {
      if (c.equals(target)) {
        return c;
      }
    }

    return null;
  }

}
