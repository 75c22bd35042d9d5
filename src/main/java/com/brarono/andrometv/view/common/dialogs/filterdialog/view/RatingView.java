/*
 * A horizontal LinearLayout whose children are star icons supplied by IconManager. Each setter
 * stores its value and rebuilds the whole row at once. Setting all three fields therefore rebuilds
 * the stars three times.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brarono.andrometv.view.common.icon.IconManager;

/**
 * A row of rating stars: {@code rating} of {@code maxRating} stars are filled, highlighted when {@code active}.
 */
public class RatingView extends LinearLayout {

    private boolean active = false;
    private int maxRating = 0;
    private int rating = 0;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        updateStars();
    }

    public int getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(int maxRating) {
        this.maxRating = maxRating;
        updateStars();
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        updateStars();
    }

    private void updateStars() {
        // Existing children are cleared first, so stars from the previous values do not stay
        // beside the ones addRatingStars puts into this layout.
        removeAllViews();
        IconManager.INSTANCE.addRatingStars(this, rating, maxRating, active, null, null);
    }
}
