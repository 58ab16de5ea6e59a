package com.dalsania.alarm.listener;

import android.view.View;

/**
 * Callback for list rows; position is the index of the row that was touched.
 */
public interface ItemClickListener {
    /**
     * Called when the list item is clicked
     * @param v View reference
     * @param position Position of the item which is clicked
     */
    void onItemClick(View v, int position);

    /**
     * Called when the list is pressed for long
     * @param v View reference
     * @param position Position of the item which is clicked
     */
    void onItemLongClick(View v, int position);
}
