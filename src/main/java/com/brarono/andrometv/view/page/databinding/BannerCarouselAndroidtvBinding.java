/*
 * Binds the banner_carousel_androidtv view tree, which has the same children as the
 * banner_carousel_android binding but a FrameLayout root. The inflate overloads inflate the layout
 * and delegate to bind, which resolves each child by id and throws a NullPointerException naming
 * the first missing one. bannerDecorator is taken from the root rather than looked up, so it is
 * always the same FrameLayout that getRoot returns. An instance is only built once all nine views
 * have been found.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.page.banner.CmsBannerOverlayView;
import com.brarono.andrometv.view.page.page.banner.CmsBannerPageIndicatorView;
import com.brarono.andrometv.view.page.page.banner.CmsBannerView;

public final class BannerCarouselAndroidtvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout bannerContainer;

  /**
   * Holds the root view typed as FrameLayout; bind assigns it from rootView, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final FrameLayout bannerDecorator;

  @NonNull
  public final FrameLayout bannerFocusWrapper;

  @NonNull
  public final FrameLayout bannerRoundedCornersWrapper;

  /**
   * currentBanner, nextBanner and previousBanner are three CmsBannerView instances told apart only
   * by their ids in the layout.
   */
  @NonNull
  public final CmsBannerView currentBanner;

  @NonNull
  public final CmsBannerView nextBanner;

  @NonNull
  public final CmsBannerOverlayView overlay;

  @NonNull
  public final CmsBannerPageIndicatorView pageIndicator;

  @NonNull
  public final CmsBannerView previousBanner;

  private BannerCarouselAndroidtvBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout bannerContainer, @NonNull FrameLayout bannerDecorator,
      @NonNull FrameLayout bannerFocusWrapper, @NonNull FrameLayout bannerRoundedCornersWrapper,
      @NonNull CmsBannerView currentBanner, @NonNull CmsBannerView nextBanner,
      @NonNull CmsBannerOverlayView overlay, @NonNull CmsBannerPageIndicatorView pageIndicator,
      @NonNull CmsBannerView previousBanner) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bannerDecorator = bannerDecorator;
    this.bannerFocusWrapper = bannerFocusWrapper;
    this.bannerRoundedCornersWrapper = bannerRoundedCornersWrapper;
    this.currentBanner = currentBanner;
    this.nextBanner = nextBanner;
    this.overlay = overlay;
    this.pageIndicator = pageIndicator;
    this.previousBanner = previousBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerCarouselAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerCarouselAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, then added by addView only if attachToParent is
    // true, which throws on a null parent.
    View root = inflater.inflate(R.layout.banner_carousel_androidtv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerCarouselAndroidtvBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup leaves id at the failing id, e.g. a missing page indicator leaves
    // R.id.page_indicator, which the code after the block uses in the message.
    missingId: {
      id = R.id.banner_container;
      ConstraintLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // If the root is not a FrameLayout this cast throws ClassCastException before the remaining
      // children are looked up.
      FrameLayout bannerDecorator = (FrameLayout) rootView;

      id = R.id.banner_focus_wrapper;
      FrameLayout bannerFocusWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bannerFocusWrapper == null) {
        break missingId;
      }

      id = R.id.banner_rounded_corners_wrapper;
      FrameLayout bannerRoundedCornersWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bannerRoundedCornersWrapper == null) {
        break missingId;
      }

      id = R.id.currentBanner;
      CmsBannerView currentBanner = ViewBindings.findChildViewById(rootView, id);
      if (currentBanner == null) {
        break missingId;
      }

      id = R.id.nextBanner;
      CmsBannerView nextBanner = ViewBindings.findChildViewById(rootView, id);
      if (nextBanner == null) {
        break missingId;
      }

      id = R.id.overlay;
      CmsBannerOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      CmsBannerPageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.previousBanner;
      CmsBannerView previousBanner = ViewBindings.findChildViewById(rootView, id);
      if (previousBanner == null) {
        break missingId;
      }

      // rootView and bannerDecorator receive the same root, so the two fields always refer to one
      // view.
      return new BannerCarouselAndroidtvBinding((FrameLayout) rootView, bannerContainer,
          bannerDecorator, bannerFocusWrapper, bannerRoundedCornersWrapper, currentBanner, nextBanner,
          overlay, pageIndicator, previousBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
