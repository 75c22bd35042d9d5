/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to typed fields for a navigation
 * drawer, two fragment containers, several Compose hosts and an error text. inflate always returns
 * through bind, which checks eight child ids in declaration order. It stops at the first missing
 * id and throws with that id's resource name. The drawer layout is the root itself, so it is taken
 * by casting rather than by lookup.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ComposeView bottomNavigation;

  @NonNull
  public final FragmentContainerView customView;

  @NonNull
  public final ComposeView dialogComposeView;

  /**
   * Holds the same object as rootView; the root is exposed again under its layout id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView error;

  @NonNull
  public final NavigationView filterDrawer;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final View topBarFade;

  @NonNull
  public final ComposeView topMenuBar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ComposeView bottomNavigation,
      @NonNull FragmentContainerView customView, @NonNull ComposeView dialogComposeView,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView error,
      @NonNull NavigationView filterDrawer, @NonNull FragmentContainerView navHostFragment,
      @NonNull View topBarFade, @NonNull ComposeView topMenuBar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.customView = customView;
    this.dialogComposeView = dialogComposeView;
    this.drawerLayout = drawerLayout;
    this.error = error;
    this.filterDrawer = filterDrawer;
    this.navHostFragment = navHostFragment;
    this.topBarFade = topBarFade;
    this.topMenuBar = topMenuBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the addView below is the single place
    // attachment happens. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported. If both custom_view and top_menu_bar are absent,
    // the exception names custom_view.
    missingId: {
      id = R.id.bottom_navigation;
      ComposeView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.custom_view;
      FragmentContainerView customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.dialog_compose_view;
      ComposeView dialogComposeView = ViewBindings.findChildViewById(rootView, id);
      if (dialogComposeView == null) {
        break missingId;
      }

      // The drawer is the root, and findChildViewById only searches below the root, so it is taken
      // by cast instead of lookup. It cannot trigger the missing-view path, but a root that is not
      // a DrawerLayout throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.filter_drawer;
      NavigationView filterDrawer = ViewBindings.findChildViewById(rootView, id);
      if (filterDrawer == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.top_bar_fade;
      // Typed as plain View, so any widget carrying the top_bar_fade id passes this check.
      View topBarFade = ViewBindings.findChildViewById(rootView, id);
      if (topBarFade == null) {
        break missingId;
      }

      id = R.id.top_menu_bar;
      ComposeView topMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (topMenuBar == null) {
        break missingId;
      }

      // The root argument and drawerLayout are the same object here.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNavigation, customView,
          dialogComposeView, drawerLayout, error, filterDrawer, navHostFragment, topBarFade,
          topMenuBar);
    }
    // Converts the id left by the failed step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
