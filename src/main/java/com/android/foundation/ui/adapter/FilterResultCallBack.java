/*
 * Callback that receives the search text and how many rows the filter left.
 */
package com.android.foundation.ui.adapter;

/**
 * Told how many rows a search left in a list.
 */
public interface FilterResultCallBack {

    void onFilterResult(CharSequence text, int filteredItems);
}
