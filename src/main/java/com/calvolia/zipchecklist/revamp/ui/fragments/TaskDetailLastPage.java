/*
 * Holds one submit button whose click acts on views owned by the host activity rather than by this
 * fragment's layout. Those views are found by id on first use and cached, so the host must be
 * attached and hold both ids before submit is pressed.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.view.View;

import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNTextSwitch;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;

/**
 * Final page of task detail. Submit reveals a card in the host activity and turns its switch on, which shows the summary.
 */
public class TaskDetailLastPage extends HWFragment {
	
	private FNCardView cardView;
	private FNTextSwitch textSwitch;
	private FNButton submitButton;

	@Override
	protected int fragmentLayout() { return R.layout.task_detail_last_layout; }

	@Override
	protected void loadView() {

		submitButton = (FNButton) findViewById(R.id.submitButton);
	}

	@Override
	protected void dataToView() {

	}

	@Override
	protected void setClickListeners() {

		submitButton.setOnClickListener(this);
	}

	@Override
	public void execute(View view) {

		if(view.getId() == submitButton.getId()){
			getCardView().setVisibility(View.VISIBLE);
			getTextSwitch().setChecked(true);
		}
	}

	@Override
	protected void setAccessibility() {

	}

	private FNTextSwitch getTextSwitch() {

		// Only a non-null view is kept, so a failed lookup is retried on the next call.
		if (textSwitch == null) {
			textSwitch = (FNTextSwitch) getHostActivity().findViewById(R.id.zcl_switch);
		}
		return textSwitch;
	}
	private FNCardView getCardView() {

		if (cardView == null) {
			cardView = (FNCardView) getHostActivity().findViewById(R.id.switch_card);
		}
		return cardView;
	}
}
