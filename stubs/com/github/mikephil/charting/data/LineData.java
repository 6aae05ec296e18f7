// Stand-in for the chart library's line data (the chart library is not served here): it holds its
// data sets; the look setters only keep their values.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> mDataSets;
    private int mValueTextColor;
    private float mValueTextSize;

    public LineData(LineDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /**
     * This is kept only, and no value labels are drawn, unlike the library.
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
