package com.fenlelia.android.ui.stickyheaders;

/**
 * Chooses whether sticky headers are painted above or beneath the item views.
 */
public enum DrawOrder {
    /** Headers are draw over content of items */
    OverItems,
    /** Headers are draw under items */
    UnderItems,
}
