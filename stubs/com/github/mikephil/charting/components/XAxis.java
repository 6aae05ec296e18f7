// Stand-in for the chart library's x axis (the chart library is not served here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public enum XAxisPosition {
        TOP, BOTTOM, BOTTOM_INSIDE
    }

    /**
     * This is kept only, since no x axis is drawn here.
     */
    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
