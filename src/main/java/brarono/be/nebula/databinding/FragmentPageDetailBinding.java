/*
 * Wraps the fragment_page_detail layout, whose root is a DrawerLayout, and hands out typed
 * references to its views. Either inflate method produces the root and passes it to bind, and bind
 * can also take a root inflated elsewhere. bind looks up each required child by id and builds the
 * binding only when all of them are present. After that the binding only holds the references and
 * never looks views up again.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.page.background.BackgroundImageView;

public final class FragmentPageDetailBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BackgroundImageView background;

  /**
   * Points at the same DrawerLayout object as rootView, because bind fills it by casting the root
   * instead of searching the root's children.
   */
  @NonNull
  public final DrawerLayout filterDrawer;

  @NonNull
  public final FragmentContainerView filterSidebar;

  @NonNull
  public final FrameLayout pageFragmentContainer;

  private FragmentPageDetailBinding(@NonNull DrawerLayout rootView,
      @NonNull BackgroundImageView background, @NonNull DrawerLayout filterDrawer,
      @NonNull FragmentContainerView filterSidebar,
      @NonNull FrameLayout pageFragmentContainer) {
    this.rootView = rootView;
    this.background = background;
    this.filterDrawer = filterDrawer;
    this.filterSidebar = filterSidebar;
    this.pageFragmentContainer = pageFragmentContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent to the inflater only so the root gets layout params suited to that parent,
   * and never lets the inflater attach it. Attaching is left to addView below, which needs a
   * non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentPageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      id = R.id.background;
      BackgroundImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // This cast runs after the background lookup. If background is missing, the missing-view
      // error is thrown first, even when the root is of the wrong type.
      DrawerLayout filterDrawer = (DrawerLayout) rootView;

      id = R.id.filter_sidebar;
      FragmentContainerView filterSidebar = ViewBindings.findChildViewById(rootView, id);
      if (filterSidebar == null) {
        break missingId;
      }

      id = R.id.page_fragment_container;
      FrameLayout pageFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageFragmentContainer == null) {
        break missingId;
      }

      return new FragmentPageDetailBinding((DrawerLayout) rootView, background, filterDrawer,
          filterSidebar, pageFragmentContainer);
    }
    // For example, if background is found but filter_sidebar is not, id still holds
    // R.id.filter_sidebar and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
