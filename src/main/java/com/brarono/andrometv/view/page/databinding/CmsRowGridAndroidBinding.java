/*
 * Binds the cms_row_grid_android layout to typed public fields: a LinearLayout root over a content
 * area, error text, a row view, a title and a title container. Both inflate overloads lead to
 * bind, which looks up each required child in a fixed order. It then either builds the holder or
 * throws a NullPointerException naming the first id not found.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class CmsRowGridAndroidBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Not a separate child: bind stores the root view here as well as in rootView, so both fields
     * hold the same LinearLayout.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final LinearLayout rowView;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout titleContainer;

    private CmsRowGridAndroidBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull RelativeLayout content,
            @NonNull TextView errorMessage, @NonNull LinearLayout rowView,
            @NonNull TextView title, @NonNull LinearLayout titleContainer) {
        this.rootView = rootView;
        this.container = container;
        this.content = content;
        this.errorMessage = errorMessage;
        this.rowView = rowView;
        this.title = title;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CmsRowGridAndroidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CmsRowGridAndroidBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the result is the layout root, not parent, as bind expects;
        // with attachToParent true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.cms_row_grid_android, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CmsRowGridAndroidBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id set, for the error below.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a LinearLayout fails with
            // ClassCastException rather than with the missing-view error.
            LinearLayout container = (LinearLayout) rootView;
            // Lookup order is content, error_message, row_view, title, title_container; if title
            // and title_container are both absent, the error names title.
            id = R.id.content;
            RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.error_message;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.row_view;
            LinearLayout rowView = ViewBindings.findChildViewById(rootView, id);
            if (rowView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_container;
            LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            return new CmsRowGridAndroidBinding((LinearLayout) rootView, container, content,
                    errorMessage, rowView, title, titleContainer);
        }
        // getResourceName turns the saved integer id into a package:type/entry name, so the
        // message reads like ...:id/row_view instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
