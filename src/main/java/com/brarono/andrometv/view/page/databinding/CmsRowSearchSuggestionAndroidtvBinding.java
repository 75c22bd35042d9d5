/*
 * Inflates the cms_row_search_suggestion_androidtv layout straight into a given parent and binds
 * its filter_row RowRecyclerView. The binding's root is that parent, since bind runs on it rather
 * than on a separate layout root.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.common.RowRecyclerView;

public final class CmsRowSearchSuggestionAndroidtvBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RowRecyclerView filterRow;

    private CmsRowSearchSuggestionAndroidtvBinding(@NonNull View rootView,
            @NonNull RowRecyclerView filterRow) {
        this.rootView = rootView;
        this.filterRow = filterRow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CmsRowSearchSuggestionAndroidtvBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The annotation does not stop a null at run time; this check fails early with the message
        // parent instead of inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Passing parent without an attachToRoot argument attaches the new views to it, so the
        // lookup in bind searches parent's children.
        inflater.inflate(R.layout.cms_row_search_suggestion_androidtv, parent);
        return bind(parent);
    }

    @NonNull
    public static CmsRowSearchSuggestionAndroidtvBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id set, for the error below.
        int id;
        missingId: {
            id = R.id.filter_row;
            // A filter_row view that is not a RowRecyclerView fails this assignment with
            // ClassCastException rather than with the missing-view error.
            RowRecyclerView filterRow = ViewBindings.findChildViewById(rootView, id);
            if (filterRow == null) {
                break missingId;
            }

            return new CmsRowSearchSuggestionAndroidtvBinding(rootView, filterRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
