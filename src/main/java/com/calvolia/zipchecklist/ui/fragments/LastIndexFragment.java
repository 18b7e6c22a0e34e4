/*
 * Static final page that shows the lastIndexmsg text; it reads no arguments and handles no clicks.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;

import com.android.foundation.ui.component.FNTextView;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;

public class LastIndexFragment extends HWFragment {

	private FNTextView msgLbl;

	public LastIndexFragment() {}

	@Override
	protected int fragmentLayout() {
		return R.layout.index_last_page;
	}

	@Override
	protected void loadView() {
		// The label is looked up here so that dataToView, which runs later, can fill it.
		msgLbl=(FNTextView)findViewById(R.id.msgLbl);		
	}

	@Override
	protected void getArgs() {}

	@Override
	protected void dataToView() {
		msgLbl.setText(getString(R.string.lastIndexmsg));
	}

	@Override
	public void execute(final View view) {}

	@Override
	protected void setClickListeners() {}

	@Override
	protected void setAccessibility() {}

}
