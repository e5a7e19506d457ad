package com.syrelio.ergo.wheel.widget;

/**
 * Wheel items adapter.
 */
@Deprecated
public interface WheelAdapter {
    /**
     * Items count
     */
    int getItemsCount();
    
    /**
     * Get a wheel item by index (for list view).
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);
    
    /**
     * Returns maximum length of the wheel items.
     * @return the maximum length of wheel items
     */
    int getMaximumLength();
}
