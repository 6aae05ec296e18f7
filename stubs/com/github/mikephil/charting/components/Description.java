// Stand-in for the chart library's chart description (the chart library is not served here).
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    /**
     * This is kept only, whereas the library draws the description.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
