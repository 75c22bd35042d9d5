/*
 * Binds the cms_row_search_suggestion_android layout into a caller's parent and exposes its
 * filter_row RecyclerView. Inflate adds the layout's views to parent and then binds parent itself,
 * so getRoot returns the caller's ViewGroup.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;

public final class CmsRowSearchSuggestionAndroidBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView filterRow;

    private CmsRowSearchSuggestionAndroidBinding(@NonNull View rootView,
            @NonNull RecyclerView filterRow) {
        this.rootView = rootView;
        this.filterRow = filterRow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CmsRowSearchSuggestionAndroidBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // @NonNull is not checked at run time, so a null parent is rejected here with a named
        // NullPointerException before inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent this call attaches the inflated views to parent; its return value
        // is ignored and filter_row is searched for under parent.
        inflater.inflate(R.layout.cms_row_search_suggestion_android, parent);
        return bind(parent);
    }

    @NonNull
    public static CmsRowSearchSuggestionAndroidBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id set, for the error below.
        int id;
        missingId: {
            id = R.id.filter_row;
            RecyclerView filterRow = ViewBindings.findChildViewById(rootView, id);
            if (filterRow == null) {
                break missingId;
            }

            // No cast is made, so any View, including the parent, can serve as the root.
            return new CmsRowSearchSuggestionAndroidBinding(rootView, filterRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
