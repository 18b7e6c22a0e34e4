/*
 * Category screen set to monthly task frequency, monthly date selection and the monthly header
 * text.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.enums.TaskFrequency;

public class MonthlyCategoryFragment extends CategoryFragment{

	protected TaskFrequency taskFrequency() {
		return TaskFrequency.MONTHLY;
	}

	/**
	 * Date selection type paired with the MONTHLY task frequency above.
	 */
	@Override
	public FNEnum getDateTypeIID() {
		return FNEnum.MONTHLY;
	}

	@Override
	protected String getHeaderTxt() {
		return FNStringUtil.getStringForID(R.string.MONTHLY);
	}
}
