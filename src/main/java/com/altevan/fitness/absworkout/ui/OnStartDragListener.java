package com.altevan.fitness.absworkout.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Starts a drag for a row, called from the row's drag handle.
 */
public interface OnStartDragListener {

    /**
     * The handle calls this, since long-press dragging is off.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
