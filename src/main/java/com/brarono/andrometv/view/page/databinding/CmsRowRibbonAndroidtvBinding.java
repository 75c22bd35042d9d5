/*
 * Binds the cms_row_ribbon_androidtv layout to typed fields: a LinearLayout root over a content
 * area, error text, a favorite icon, a RowRecyclerView, a title and a ConstraintLayout title
 * container. Both inflate overloads end in bind, which resolves the six children in order. It then
 * either returns the holder or throws a NullPointerException naming the first missing id.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.common.RowRecyclerView;

public final class CmsRowRibbonAndroidtvBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final AppCompatImageView favoriteIcon;

    /**
     * bind assigns the recycler_view lookup straight to RowRecyclerView, so a view of another
     * class under that id fails with ClassCastException.
     */
    @NonNull
    public final RowRecyclerView recyclerView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleContainer;

    private CmsRowRibbonAndroidtvBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout content, @NonNull TextView errorMessage,
            @NonNull AppCompatImageView favoriteIcon, @NonNull RowRecyclerView recyclerView,
            @NonNull TextView title, @NonNull ConstraintLayout titleContainer) {
        this.rootView = rootView;
        this.content = content;
        this.errorMessage = errorMessage;
        this.favoriteIcon = favoriteIcon;
        this.recyclerView = recyclerView;
        this.title = title;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CmsRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CmsRowRibbonAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached makes the call return the layout root that bind expects; parent, if
        // any, only sets layout parameters.
        View root = inflater.inflate(R.layout.cms_row_ribbon_androidtv, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CmsRowRibbonAndroidtvBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id set, for the error below.
        int id;
        missingId: {
            // Checked in the order content, error_message, favorite_icon, recycler_view, title,
            // title_container; with favorite_icon and title both missing, the error names
            // favorite_icon.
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

            id = R.id.favorite_icon;
            AppCompatImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (favoriteIcon == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RowRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_container;
            ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            // The root is cast only once every child is found, so a root that is not a
            // LinearLayout passes all lookups and then fails here with ClassCastException.
            return new CmsRowRibbonAndroidtvBinding((LinearLayout) rootView, content, errorMessage,
                    favoriteIcon, recyclerView, title, titleContainer);
        }
        // getResourceName turns the last assigned id into a package:type/entry string, for example
        // one ending in id/title_container when that view is the one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
