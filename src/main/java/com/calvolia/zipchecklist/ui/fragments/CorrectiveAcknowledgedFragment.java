/*
 * Reuses CorrectiveTaskFragment unchanged except that isShowAcknowledgeData returns true.
 */
package com.calvolia.zipchecklist.ui.fragments;

public class CorrectiveAcknowledgedFragment extends CorrectiveTaskFragment {

    @Override
    protected boolean isShowAcknowledgeData() {
        return true;
    }

}
