/*
 * Binds the cms_row_filter_tv layout to a typed holder: a ConstraintLayout root with one
 * RowRecyclerView child under the id filter_row. Both inflate overloads end in bind, which looks
 * the child up and then either wraps root and child or throws a NullPointerException naming the
 * missing id.
 */
package com.brarono.andrometv.view.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarono.andrometv.view.page.R;
import com.brarono.andrometv.view.page.common.RowRecyclerView;

public final class CmsRowFilterTvBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RowRecyclerView filterRow;

    private CmsRowFilterTvBinding(@NonNull ConstraintLayout rootView,
            @NonNull RowRecyclerView filterRow) {
        this.rootView = rootView;
        this.filterRow = filterRow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CmsRowFilterTvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CmsRowFilterTvBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout root rather than parent, which bind
        // needs; parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.cms_row_filter_tv, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, so parent must then be non-null or addView
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CmsRowFilterTvBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id set, for the error below.
        int id;
        missingId: {
            id = R.id.filter_row;
            RowRecyclerView filterRow = ViewBindings.findChildViewById(rootView, id);
            if (filterRow == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException.
            return new CmsRowFilterTvBinding((ConstraintLayout) rootView, filterRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
