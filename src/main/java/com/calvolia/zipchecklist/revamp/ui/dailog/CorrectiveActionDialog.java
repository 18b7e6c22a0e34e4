/*
 * Shows a confirmation dialog where the user picks one corrective action from a radio list and
 * types a comment before confirming. The constructors store the actions, the texts and the key of
 * an action to preselect. loadHeader, loadBody and loadFooter then build the view, and loadBody
 * sizes and shows the fields depending on whether the action list is empty. PopupAdapter draws the
 * rows and writes the user's pick into the dialog's selectedObject, which both the rows' checked
 * state and onConfirmation read. onConfirmation validates the pick and the comment, then passes
 * the comment text and the chosen key to submitTaskToServer, which is empty here.
 */
package com.calvolia.zipchecklist.revamp.ui.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNRadioButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.revamp.entity.EOCustCorrectiveAction;

import java.util.ArrayList;
import java.util.List;

public class CorrectiveActionDialog extends FNAlertDialog {
    private FNTextView msgText;
    private ListView listView;
    private FNEditText commentMsg;
    private final String warningMsgStr;
    /**
     * When true, the comment field is shown and a non-empty comment is required on confirm. When
     * false, the field is hidden. Defaults to true for the first constructor.
     */
    boolean isDisableComments = true;
    private List<EOCustCorrectiveAction> listObjects;
    /**
     * The checked action, or the preselected one after loadBody. It is null until either exists.
     * The adapter reads it to draw checked states, and onConfirmation reads it to pick the key to
     * submit.
     */
    private EOCustCorrectiveAction selectedObject;
    private PopupAdapter popupAdapter;
    private String taskNameTitle;
    /**
     * Primary key of the action to preselect. It is compared with each item's primaryKey in
     * getSelectedObject and again in onConfirmation.
     */
    private long eoCustCorrectiveAction;
    public CorrectiveActionDialog(ArrayList<EOCustCorrectiveAction> listObjects, String warningMsgStr, String taskNameTitle, long eoCustCorrectiveAction) {
        super(FNAlertDialogType.confirmation);
        // A null or empty argument is replaced by a new empty list, so the loops and the adapter
        // always get a non-null list.
        this.listObjects = FNObjectUtil.isEmpty(listObjects) ? new ArrayList<EOCustCorrectiveAction>() : listObjects;
        this.warningMsgStr = warningMsgStr;
        this.taskNameTitle = taskNameTitle;
        this.eoCustCorrectiveAction = eoCustCorrectiveAction;
    }
    public CorrectiveActionDialog(ArrayList<EOCustCorrectiveAction> listObjects, String warningMsgStr,
                                  boolean isDisableComments, String taskNameTitle, long eoCustCorrectiveAction) {
        super(FNAlertDialogType.confirmation);
        this.listObjects = FNObjectUtil.isEmpty(listObjects)  ? new ArrayList<EOCustCorrectiveAction>() : listObjects;
        this.isDisableComments = isDisableComments;
        this.warningMsgStr = warningMsgStr;
        this.taskNameTitle = taskNameTitle;
        this.eoCustCorrectiveAction = eoCustCorrectiveAction;

    }

    @Override
    protected void loadHeader() {
        float alertRadius = getContext().getResources().getDimension(R.dimen._10dp);
        FNUIUtil.setBackgroundRect(findViewById(com.calvolia.zipchecklist.activities.R.id.corrective_action_dialog),
                com.calvolia.zipchecklist.activities.R.color.bg_color, alertRadius);

    }

    @Override
    protected void loadBody() {
        FNTextView warningMsg = (FNTextView) findViewById(com.calvolia.zipchecklist.activities.R.id.warning_msg);
        msgText = (FNTextView) findViewById(com.calvolia.zipchecklist.activities.R.id.msgTitle);
       listView = (ListView) findViewById(R.id.popupList);
        commentMsg = (FNEditText) findViewById(com.calvolia.zipchecklist.activities.R.id.et_comment);
        if(FNObjectUtil.isNonEmptyStr(warningMsgStr)) {
            warningMsg.setText(warningMsgStr);
        }
        // With no actions the list is hidden and the comment box gets exactly 7 lines. With
        // actions both min and max are 4, which leaves room for the list.
        if(FNObjectUtil.isEmpty(listObjects)) {
            commentMsg.setMinLines(7);
        } else {
            commentMsg.setMinLines(4);
        }
        if(!FNObjectUtil.isEmpty(listObjects)) {
            commentMsg.setMaxLines(4);
        } else {
            commentMsg.setMaxLines(7);
        }
        warningMsg.setVisibility(FNObjectUtil.isNonEmptyStr(warningMsgStr) ? View.VISIBLE : View.GONE);
        listView.setVisibility(FNObjectUtil.isEmpty(listObjects) ? View.GONE : View.VISIBLE);
        // The comment box is visible only when isDisableComments is true.
        commentMsg.setVisibility(!isDisableComments ? View.GONE : View.VISIBLE);
        // With no actions the task name is the title; otherwise the title is the generic
        // corrective-action string.
        msgText.setText(FNObjectUtil.isEmpty(listObjects) ? taskNameTitle : FNStringUtil.getStringForID(com.calvolia.zipchecklist.activities.R.string.corrective_action));
        // If no item carries the preset key, selectedObject keeps its current value, which is null
        // on the first load.
        EOCustCorrectiveAction preselected = getSelectedObject();
        if( FNObjectUtil.isNonEmpty(preselected)) {
            selectedObject = preselected;
        }
        invalidateListView();
    }

    /**
     * Linear scan that returns the first action whose primaryKey equals eoCustCorrectiveAction, or
     * null. With duplicate keys the earliest item wins.
     */
    private EOCustCorrectiveAction getSelectedObject() {
        for (EOCustCorrectiveAction correctiveAction : listObjects) {
            if(correctiveAction.primaryKey == eoCustCorrectiveAction) {
                return  correctiveAction;
            }
        }
        return null;
    }
    @Override
    protected void loadFooter() {
        super.loadFooter();
        okButton.setText(FNStringUtil.getStringForID(com.calvolia.foundation.R.string.done));
    }
    /**
     * Builds a fresh adapter on every call, so the adapter's previousItem tracking starts over
     * while selectedObject is kept.
     */
    public void invalidateListView() {
        popupAdapter = new PopupAdapter(getContext(), com.calvolia.zipchecklist.activities.R.layout.demand_checklist_row, listObjects);
        listView.setAdapter(popupAdapter);
        listView.setDividerHeight(1);
    }
    @Override
    public void execute(View view) {
        if(view.getId() == okButton.getId()) {
            onConfirmation();
        } else if(view.getId() == cancelButton.getId()) {
            dismiss();
        }

    }
    @Override
    public void onConfirmation() {
        // Case: the preset action is still selected, the comment is empty and comments are off
        // (isDisableComments false). The method only hides the keyboard and returns, so nothing is
        // submitted and the dialog stays open.
        if((FNObjectUtil.isNonEmpty(selectedObject) && (selectedObject.primaryKey == eoCustCorrectiveAction) && FNObjectUtil.isEmptyView(commentMsg) && !isDisableComments )) {
            FNUIUtil.hideKeyBoard(commentMsg);
            return;
        }
        // When actions exist, a pick is required. With an empty list the pick is optional and this
        // check passes.
        if(FNObjectUtil.isEmpty(selectedObject) && !FNObjectUtil.isEmpty(listObjects)) {
            FNUIUtil.showErrorIndicator(com.calvolia.zipchecklist.activities.R.string.please_select_corrective_action);
            return;
        }
        // A comment is demanded only when the comment field is shown.
        if( FNObjectUtil.isEmptyView(commentMsg) && isDisableComments) {
            FNUIUtil.showErrorIndicator(com.calvolia.zipchecklist.activities.R.string.enterComment);
            return;
        }
        // Key 0 means no action. It can only be reached with an empty list, because with a
        // non-empty list and no pick the method returned above.
        long primaryKey = FNObjectUtil.isEmpty(selectedObject) ? 0 : selectedObject.primaryKey;
        submitTaskToServer(FNObjectUtil.getTextFromView(commentMsg), primaryKey);
        dismiss();
        FNUIUtil.hideKeyBoard(commentMsg);
    }


    /**
     * Empty here, so confirming does nothing with the comment and key unless a subclass overrides
     * this method.
     */
    public void submitTaskToServer(String comment ,long primaryKey) {

    }


    /**    Adapter that shows the corrective actions as a single-choice radio list.  */
    private class PopupAdapter extends ArrayAdapter<EOCustCorrectiveAction> {
        private final int resourceId;
        private final List<EOCustCorrectiveAction> correctiveActions;
        /**
         * Last row clicked and its radio button, which are unchecked when another row is clicked.
         * Both are null until the first click in this adapter.
         */
        EOCustCorrectiveAction previousItem;
        FNRadioButton PreviousChecked;

        public PopupAdapter(Context context, int textViewResourceId, List<EOCustCorrectiveAction> objects) {
            super(context, textViewResourceId, objects);
            correctiveActions = objects;
            resourceId = textViewResourceId;
            notifyDataSetChanged();
        }
        public EOCustCorrectiveAction getItem(int i) {
            return correctiveActions.get(i);
        }
        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
        }
        /**
         * Reuses convertView when one is given. The checked state comes from selectedObject, not
         * from the item's isChecked flag, so every redraw reflects the current pick.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EOCustCorrectiveAction correctiveAction = getItem(position);
            boolean checkedState = false;
            View itemView = null;

            if(convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                itemView =  layoutInflater.inflate(resourceId, parent, false);
            }
            else {
                itemView = convertView;
            }

            final LinearLayout checkBoxRow = (LinearLayout) itemView.findViewById(com.calvolia.zipchecklist.activities.R.id.checkbox_row);
            final FNTextView toAttribute = (FNTextView) itemView.findViewById(com.calvolia.zipchecklist.activities.R.id.onDemandTxt);
            final FNRadioButton checkBox = (FNRadioButton) itemView.findViewById(com.calvolia.zipchecklist.activities.R.id.radioBtn);
            toAttribute.setText(correctiveAction.description);

            // The tag carries the action so that onItemClicked can read the selection back from
            // the button.
            checkBox.setTag(correctiveAction);
            if(FNObjectUtil.isNonEmpty(selectedObject) && selectedObject.primaryKey == correctiveAction.primaryKey) {
                checkedState = true;
            }
            checkBox.setChecked(checkedState);
            // A tap on the row and a tap on the radio button both go to the same handler.
            checkBoxRow.setOnClickListener((FNOnClickListener) clickedView -> setCheckStatus(correctiveAction, checkBox, position));

            checkBox.setOnClickListener((FNOnClickListener) clickedView -> setCheckStatus(correctiveAction, checkBox, position));

            return itemView;
        }

        /**
         * Toggles the item's flag, mirrors it on the button and makes the tagged action the
         * dialog's selection.
         */
        public void onItemClicked(EOCustCorrectiveAction item, FNRadioButton checkBox) {
            item.setChecked(!item.isChecked());
            checkBox.setChecked(item.isChecked());
            selectedObject = (EOCustCorrectiveAction) checkBox.getTag();
            selectedObject.setChecked(item.isChecked());
        }
        /**
         * Example: click row A, then row B. A's flag and button are cleared, previousItem becomes
         * B, B toggles from false to true and becomes selectedObject. Clicking B again clears B
         * first, then the toggle sets it back to true, so re-clicking never unselects a pick.
         */
        private void setCheckStatus(EOCustCorrectiveAction correctiveAction, FNRadioButton checkBox, int position) {
            if(previousItem != null) {
                previousItem.setChecked(false);
                PreviousChecked.setChecked(false);
            }
            previousItem = getItem(position);
            PreviousChecked = checkBox;
            onItemClicked(correctiveAction, checkBox);
            // Redraws all rows, and getView checks only the row matching selectedObject.
            notifyDataSetChanged();
        }
    }
    @Override
    protected int layoutID() {
        return com.calvolia.zipchecklist.activities.R.layout.corrective_action_layout;
    }

}
