/*
 * Shows a task's header and its description text, read as the string arguments "taskHeader" and
 * "textDescription" and copied into two text views by dataToView.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.view.View;

import com.android.foundation.ui.component.FNTextView;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;

public class TaskExplanationAndNotes extends HWFragment {
    private FNTextView taskType;
    private FNTextView description;
    private String taskHeader;
    private String taskDescription;

    @Override
    protected void getArgs() {
        taskHeader = getArgsString("taskHeader");
        taskDescription = getArgsString("textDescription");
    }

    @Override
    protected void loadView() {
        this.taskType = findViewById(R.id.chkListType);
        this.description = findViewById(R.id.description);
    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    protected void dataToView() {
        taskType.setText(taskHeader);
        description.setText(taskDescription);
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.notes_explanation_layout;

    }

    @Override
    public void execute(View view) {

    }
}
