/*
 * Sets up the category screen for daily tasks, with the frequency hook returning DAILY and the
 * header showing the localized today string.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.android.foundation.util.FNStringUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.enums.TaskFrequency;

public class DailyCategoryFragment extends CategoryFragment {

    @Override
    protected TaskFrequency taskFrequency() {
        return TaskFrequency.DAILY;
    }

    @Override
    protected String getHeaderTxt() {
        return FNStringUtil.getStringForID(R.string.today);
    }
}
