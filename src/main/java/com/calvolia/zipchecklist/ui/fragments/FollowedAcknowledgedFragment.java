/*
 * Follow-up list that shows only acknowledged follow-ups.
 */
package com.calvolia.zipchecklist.ui.fragments;

public class FollowedAcknowledgedFragment extends FollowedTaskFragment {

	@Override
	protected boolean isShowAcknowledgeData() {
		return true;
	}
}
