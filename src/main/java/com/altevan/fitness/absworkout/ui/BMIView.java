/*
 * Keeps the weight, height and gender set from outside; the weight and height setters redraw the
 * view, and getBmiValue computes the value on demand. band maps a value through the three bounds
 * to one of four labels and colours. toX maps a value to a position clamped to the 15 to 40 scale,
 * and onDraw uses it for both the band edges and the marker.
 */
package com.altevan.fitness.absworkout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * BMI gauge: weight in kg over the square of height in m, drawn as the usual bands from 15 to 40
 * with a mark at the value.
 */
public class BMIView extends View {
    private static final float MIN = 15f, MAX = 40f;
    private static final float[] BOUNDS = {18.5f, 25f, 30f};
    private static final String[] BANDS = {"Underweight", "Normal weight", "Overweight", "Obese"};
    private static final int[] COLORS = {Color.rgb(66, 165, 245), Color.rgb(102, 187, 106),
            Color.rgb(255, 167, 38), Color.rgb(229, 57, 53)};
    private final Paint mPaint = new Paint();
    private int mGender;
    private float mWeight;
    private float mHeight;

    public BMIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public void setWeight(float weight) {
        mWeight = weight;
        invalidate();
    }

    public void setHeight(float height) {
        mHeight = height;
        invalidate();
    }

    /**
     * With height still 0, float division gives Infinity, which toX clamps to the right edge and
     * band places in the last band.
     */
    public float getBmiValue() {
        return mWeight / (mHeight * mHeight);
    }

    public String getBodyDescription() {
        return BANDS[band(getBmiValue())];
    }

    /**
     * Counts the bounds at or below the value: 22 passes 18.5 but not 25, giving 1, Normal weight.
     * A value equal to a bound, such as 25, already falls in the upper band.
     */
    private int band(float bmi) {
        int i = 0;
        while (i < BOUNDS.length && bmi >= BOUNDS[i])
            i++;
        return i;
    }

    private float toX(float bmi) {
        // Example on a 250 px view: bmi 27.5 gives (27.5 - 15) / 25 * 250 = 125 px. Values under
        // 15 or over 40 stay at the edges.
        return (Math.min(Math.max(bmi, MIN), MAX) - MIN) / (MAX - MIN) * getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bands fill the lower two thirds, while the marker spans the full height so it shows
        // above them.
        float top = getHeight() / 3f;
        float start = MIN;
        // Each band runs from the previous bound to the next, and the last one runs to MAX, so
        // COLORS needs one more entry than BOUNDS.
        for (int i = 0; i < COLORS.length; i++) {
            float end = i < BOUNDS.length ? BOUNDS[i] : MAX;
            mPaint.setColor(COLORS[i]);
            canvas.drawRect(toX(start), top, toX(end), getHeight(), mPaint);
            start = end;
        }
        float x = toX(getBmiValue());
        mPaint.setColor(Color.BLACK);
        canvas.drawRect(x - 2, 0, x + 2, getHeight(), mPaint);
    }
}
