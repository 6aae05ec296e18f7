package com.altevan.fitness.absworkout.ui;

/**
 * A row told when its drag starts and ends, so it can show that it is held.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when a drag picks this row up.
     */
    void onItemSelected();

    /**
     * Called once the drag and its settle end, to undo what onItemSelected showed.
     */
    void onItemClear();
}
