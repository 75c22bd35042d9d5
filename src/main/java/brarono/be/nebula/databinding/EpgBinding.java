/*
 * Holds typed references to the views of R.layout.epg so callers can reach them without repeated
 * lookups. Instances come only from bind, because the constructor is private. Both inflate
 * overloads build the layout and then hand its root to bind. bind looks up thirteen child views by
 * id in a fixed order and fails on the first one that is absent, so a binding that exists always
 * has every public field non-null. The root view must be a ConstraintLayout, since both bind and
 * getRoot treat it as one.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.customviews.scrollview.TwoDScrollView;

public final class EpgBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout rather
   * than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView daybar;

  @NonNull
  public final ComposeView dialogComposeView;

  @NonNull
  public final RecyclerView epgChannelbar;

  @NonNull
  public final ImageView epgTimeIndicator;

  @NonNull
  public final ImageView epgTimeIndicatorCircle;

  @NonNull
  public final RelativeLayout epgTimebar;

  @NonNull
  public final FrameLayout epgTimebarContainer;

  @NonNull
  public final ComposeView filterButtonCompose;

  @NonNull
  public final TwoDScrollView scrollArea;

  @NonNull
  public final RelativeLayout scrollFrame;

  @NonNull
  public final RelativeLayout timebar;

  @NonNull
  public final HorizontalScrollView timebarScrollview;

  @NonNull
  public final LinearLayout topBarOverlayContainer;

  /**
   * Private so that every instance has passed the checks in bind; each argument is stored as
   * given.
   */
  private EpgBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView daybar,
      @NonNull ComposeView dialogComposeView, @NonNull RecyclerView epgChannelbar,
      @NonNull ImageView epgTimeIndicator, @NonNull ImageView epgTimeIndicatorCircle,
      @NonNull RelativeLayout epgTimebar, @NonNull FrameLayout epgTimebarContainer,
      @NonNull ComposeView filterButtonCompose, @NonNull TwoDScrollView scrollArea,
      @NonNull RelativeLayout scrollFrame, @NonNull RelativeLayout timebar,
      @NonNull HorizontalScrollView timebarScrollview,
      @NonNull LinearLayout topBarOverlayContainer) {
    this.rootView = rootView;
    this.daybar = daybar;
    this.dialogComposeView = dialogComposeView;
    this.epgChannelbar = epgChannelbar;
    this.epgTimeIndicator = epgTimeIndicator;
    this.epgTimeIndicatorCircle = epgTimeIndicatorCircle;
    this.epgTimebar = epgTimebar;
    this.epgTimebarContainer = epgTimebarContainer;
    this.filterButtonCompose = filterButtonCompose;
    this.scrollArea = scrollArea;
    this.scrollFrame = scrollFrame;
    this.timebar = timebar;
    this.timebarScrollview = timebarScrollview;
    this.topBarOverlayContainer = topBarOverlayContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the inflater has no ViewGroup from which to build
   * layout params for the root.
   */
  @NonNull
  public static EpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, and attaching is done by hand below. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static EpgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource id in id before searching, so breaking out of this block
    // leaves id naming the first view that was not found. When several views are missing, the
    // order of the checks decides which one the error reports.
    missingId: {
      id = R.id.daybar;
      // findChildViewById takes its return type from the variable, so a view with this id but a
      // different class fails here with a ClassCastException instead of returning null.
      RecyclerView daybar = ViewBindings.findChildViewById(rootView, id);
      if (daybar == null) {
        break missingId;
      }

      id = R.id.dialog_compose_view;
      ComposeView dialogComposeView = ViewBindings.findChildViewById(rootView, id);
      if (dialogComposeView == null) {
        break missingId;
      }

      id = R.id.epg_channelbar;
      RecyclerView epgChannelbar = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelbar == null) {
        break missingId;
      }

      id = R.id.epg_time_indicator;
      ImageView epgTimeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (epgTimeIndicator == null) {
        break missingId;
      }

      id = R.id.epg_time_indicator_circle;
      ImageView epgTimeIndicatorCircle = ViewBindings.findChildViewById(rootView, id);
      if (epgTimeIndicatorCircle == null) {
        break missingId;
      }

      id = R.id.epg_timebar;
      RelativeLayout epgTimebar = ViewBindings.findChildViewById(rootView, id);
      if (epgTimebar == null) {
        break missingId;
      }

      id = R.id.epg_timebar_container;
      FrameLayout epgTimebarContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgTimebarContainer == null) {
        break missingId;
      }

      id = R.id.filter_button_compose;
      ComposeView filterButtonCompose = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonCompose == null) {
        break missingId;
      }

      id = R.id.scrollArea;
      TwoDScrollView scrollArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollArea == null) {
        break missingId;
      }

      id = R.id.scrollFrame;
      RelativeLayout scrollFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollFrame == null) {
        break missingId;
      }

      id = R.id.timebar;
      RelativeLayout timebar = ViewBindings.findChildViewById(rootView, id);
      if (timebar == null) {
        break missingId;
      }

      id = R.id.timebar_scrollview;
      HorizontalScrollView timebarScrollview = ViewBindings.findChildViewById(rootView, id);
      if (timebarScrollview == null) {
        break missingId;
      }

      id = R.id.top_bar_overlay_container;
      LinearLayout topBarOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarOverlayContainer == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new EpgBinding((ConstraintLayout) rootView, daybar, dialogComposeView, epgChannelbar,
          epgTimeIndicator, epgTimeIndicatorCircle, epgTimebar, epgTimebarContainer,
          filterButtonCompose, scrollArea, scrollFrame, timebar, timebarScrollview,
          topBarOverlayContainer);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing daybar is
    // reported as a name ending in id/daybar rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the non-null contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
