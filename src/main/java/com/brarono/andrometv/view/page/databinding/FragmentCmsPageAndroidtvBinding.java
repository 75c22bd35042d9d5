/*
 * Binds the fragment_cms_page_androidtv layout to typed fields: a RelativeLayout root over a
 * FadingEdgeLayout, an error TextView, a RateLimitedVerticalGridView of rows and a ProgressBar.
 * Both inflate overloads finish in bind, which resolves the four children in order. It then either
 * returns the holder or throws a NullPointerException naming the first missing id.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.common.views.FadingEdgeLayout;
import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.RateLimitedVerticalGridView;

public final class FragmentCmsPageAndroidtvBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FadingEdgeLayout fadingEdgeLayout;

    @NonNull
    public final TextView fragmentErrorMessage;

    /**
     * bind assigns the rows lookup directly to RateLimitedVerticalGridView, so a rows view of
     * another class fails with ClassCastException.
     */
    @NonNull
    public final RateLimitedVerticalGridView rows;

    @NonNull
    public final ProgressBar state;

    private FragmentCmsPageAndroidtvBinding(@NonNull RelativeLayout rootView,
            @NonNull FadingEdgeLayout fadingEdgeLayout, @NonNull TextView fragmentErrorMessage,
            @NonNull RateLimitedVerticalGridView rows, @NonNull ProgressBar state) {
        this.rootView = rootView;
        this.fadingEdgeLayout = fadingEdgeLayout;
        this.fragmentErrorMessage = fragmentErrorMessage;
        this.rows = rows;
        this.state = state;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCmsPageAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCmsPageAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root that bind needs;
        // parent only lends its layout parameters.
        View root = inflater.inflate(R.layout.fragment_cms_page_androidtv, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCmsPageAndroidtvBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id set, for the error below.
        int id;
        missingId: {
            // Order is fading_edge_layout, fragment_error_message, rows, state; for example, with
            // fading_edge_layout and state both missing, only fading_edge_layout is reported.
            id = R.id.fading_edge_layout;
            FadingEdgeLayout fadingEdgeLayout = ViewBindings.findChildViewById(rootView, id);
            if (fadingEdgeLayout == null) {
                break missingId;
            }

            id = R.id.fragment_error_message;
            TextView fragmentErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (fragmentErrorMessage == null) {
                break missingId;
            }

            id = R.id.rows;
            RateLimitedVerticalGridView rows = ViewBindings.findChildViewById(rootView, id);
            if (rows == null) {
                break missingId;
            }

            id = R.id.state;
            ProgressBar state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            // The root cast happens after all four lookups pass, so a root that is not a
            // RelativeLayout fails here with ClassCastException.
            return new FragmentCmsPageAndroidtvBinding((RelativeLayout) rootView, fadingEdgeLayout,
                    fragmentErrorMessage, rows, state);
        }
        // id holds the lookup that failed, and getResourceName turns it into a package:type/entry
        // name, such as one ending in id/state.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
