/*
 * Specializes CategoryFragment for weekly tasks by supplying the weekly task frequency, the weekly
 * date type and the localized weekly header text.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.enums.TaskFrequency;

public class WeeklyCategoryFragment extends CategoryFragment {
    @Override
    protected TaskFrequency taskFrequency() {
        return TaskFrequency.WEEKLY;
    }

    @Override
    public FNEnum getDateTypeIID() {
        return FNEnum.WEEKLY;
    }

    @Override
    protected String getHeaderTxt() {
        return FNStringUtil.getStringForID(R.string.WEEKLY);
    }

}
