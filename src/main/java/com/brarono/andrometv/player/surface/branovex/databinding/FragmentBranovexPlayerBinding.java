/*
 * View binding for the fragment_branovex_player layout, whose RelativeLayout root holds a
 * PlayerMetricChart and a PlayerView. inflate inflates the layout and delegates to bind. bind
 * looks up each child by id in a fixed order and builds the binding only when both are found;
 * otherwise it throws a NullPointerException naming the first id it could not find.
 */
package com.brarono.andrometv.player.surface.branovex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.player.surface.branovex.R;
import com.branovex.android.player.PlayerView;
import com.branovex.sdk.debug.view.PlayerMetricChart;

public final class FragmentBranovexPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlayerMetricChart metricChart;

  @NonNull
  public final PlayerView playerView;

  private FragmentBranovexPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayerMetricChart metricChart, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.metricChart = metricChart;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBranovexPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBranovexPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is a separate step. As a result
    // the returned root is the inflated layout, not the parent, and that root is what bind
    // searches.
    View root = inflater.inflate(R.layout.fragment_branovex_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBranovexPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order metricChart, then player_view, and id is reassigned before each
    // one. If metricChart is found but player_view is not, the exception names player_view.
    missingId: {
      id = R.id.metricChart;
      PlayerMetricChart metricChart = ViewBindings.findChildViewById(rootView, id);
      if (metricChart == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast requires the bound root view to be a RelativeLayout.
      return new FragmentBranovexPlayerBinding((RelativeLayout) rootView, metricChart, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
