/*
 * The caller supplies the segment count, the current index and one fraction per segment. draw
 * splits the bounds into equal segments with a fixed gap, paints each one grey and then overlays
 * its fraction in orange. The progress list needs at least total entries, and each fraction must
 * be from 0 to 1 for the fill to stay inside its segment.
 */
package com.altevan.fitness.absworkout.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * The workout's top bar: one segment per exercise, each filled by its own fraction of progress,
 * with the current one drawn in a stronger colour.
 */
public class ProgressLineDrawable extends Drawable {
    private static final int GAP = 4;
    private final int mTotal;
    private final int mCurrent;
    private final List<Float> mProgress;
    private final Paint mPaint = new Paint();

    public ProgressLineDrawable(int total, int current, List<Float> progress) {
        mTotal = total;
        mCurrent = current;
        mProgress = progress;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The gaps are taken out first: 3 segments across 308 px leave (308 - 2 * 4) / 3 = 100 px
        // each, starting at 0, 104 and 208.
        float width = (bounds.width() - GAP * (mTotal - 1)) / (float) mTotal;
        for (int i = 0; i < mTotal; i++) {
            float left = bounds.left + i * (width + GAP);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawRect(left, bounds.top, left + width, bounds.bottom, mPaint);
            mPaint.setColor(i == mCurrent ? Color.rgb(255, 111, 0) : Color.rgb(255, 183, 77));
            canvas.drawRect(left, bounds.top, left + width * mProgress.get(i), bounds.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
