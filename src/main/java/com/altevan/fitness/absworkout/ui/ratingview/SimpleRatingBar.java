/*
 * Declares the contract for a star rating view: how many stars it shows, the spacing between them,
 * the current rating, and the empty and filled star images, given either as resource ids or as
 * Drawable objects.
 */
package com.altevan.fitness.absworkout.ui.ratingview;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

interface SimpleRatingBar {
    int getStarPadding();

    int getNumStars();

    float getRating();

    void setStarPadding(int padding);

    void setNumStars(int numStars);

    void setRating(float rating);

    void setEmptyDrawableRes(@DrawableRes int res);

    void setFilledDrawableRes(@DrawableRes int res);

    void setEmptyDrawable(Drawable d);

    void setFilledDrawable(Drawable d);
}
