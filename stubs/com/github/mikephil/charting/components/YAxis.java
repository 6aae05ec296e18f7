// Stand-in for the chart library's y axis (the chart library is not served here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /**
     * This is kept only, since no y labels are drawn here.
     */
    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }
}
