package com.altevan.fitness.absworkout.ui;

/**
 * An adapter whose rows can be moved by drag: SimpleItemTouchHelperCallback hands each move on.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Positions are adapter positions. Returns whether the move was made.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Comes from a swipe, which SimpleItemTouchHelperCallback turns off.
     */
    void onItemDismiss(int position);
}
