/*
 * Finds one view by id under a root and checks its type. It returns the view paired with its id in
 * a collection of zero or one element.
 */
package com.branovex.android.utils;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.logutils.Log;

import java.util.Collection;
import java.util.Collections;

public class ViewScanner {
    private static final String TAG = "ViewScanner";

    private ViewScanner() {
    }

    public static Collection<Pair<Integer, View>> scanComponentView(ViewGroup root, int id,
                                                                    final Class viewClass) {

        View componentView = root.findViewById(id);
        if (componentView == null) {
            Log.i(TAG, viewClass.getSimpleName() + " not found");
            // A missing view is not an error. The empty list lets callers iterate without a null
            // check.
            return Collections.emptyList();
        }
        if (viewClass.isInstance(componentView)) {
            Log.i(TAG, "Found " + componentView.getClass().getSimpleName() + ": " + componentView);
            return Collections.singletonList(new Pair<Integer, View>(id, componentView));
        } else {
            // A view that is present but of another type throws rather than being skipped.
            // Subclasses of viewClass pass the isInstance check.
            throw new IllegalArgumentException("ViewScanner: Expected View with id " + id + " to be a "
                    + viewClass.getSimpleName());
        }
    }

}
