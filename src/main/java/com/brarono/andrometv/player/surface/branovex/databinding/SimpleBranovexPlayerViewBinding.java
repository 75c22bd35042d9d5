/*
 * View binding for the simple_branovex_player_view layout, whose views are inflated directly into
 * a caller's parent. inflate adds them under parent and binds against parent itself, so the
 * binding's root is the caller's ViewGroup rather than a new view.
 */
package com.brarono.andrometv.player.surface.branovex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.branovex.R;
import com.branovex.android.player.PlayerView;

public final class SimpleBranovexPlayerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView branovexPlayer;

  private SimpleBranovexPlayerViewBinding(@NonNull View rootView,
      @NonNull PlayerView branovexPlayer) {
    this.rootView = rootView;
    this.branovexPlayer = branovexPlayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBranovexPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the new views become children of parent and
    // bind can find branovex_player beneath it.
    inflater.inflate(R.layout.simple_branovex_player_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SimpleBranovexPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.branovex_player;
      PlayerView branovexPlayer = ViewBindings.findChildViewById(rootView, id);
      if (branovexPlayer == null) {
        break missingId;
      }

      // No cast: rootView stays a plain View because it is the caller's parent rather than a
      // layout root.
      return new SimpleBranovexPlayerViewBinding(rootView, branovexPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
