// Stand-in for the chart library's line data set (the chart library is not served here): it holds
// its entries; the look setters only keep their values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Only colour and line width are read back, by the stub chart's onDraw. The other setters just
 * store values, unlike the library, where circles, values and fill alter the drawing.
 */
public class LineDataSet {
    private final List<Entry> mEntries;
    private final String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor;
    private int mValueTextColor;
    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    private boolean mDrawValues = true;
    private int mFillAlpha;
    private int mFillColor;
    private int mHighLightColor;
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = new ArrayList<>(entries);
        mLabel = label;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }
}
