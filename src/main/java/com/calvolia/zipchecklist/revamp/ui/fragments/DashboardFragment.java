/*
 * Builds the dashboard home screen: three cards for completed, escalated and failed-temperature
 * tasks, all filled from one BNEDashboard fetched with getRequest. onServerCommunicationComplete
 * stores the response, pushes the unread-message count to the current user and the header, resets
 * the focused card and calls dataToView, which rebuilds every card in loadTaskStatusLayout. Each
 * card has a switch whose state is kept in bneDashboard; it flips the card's figures between daily
 * (yesterday/today) and weekly (previous/current week) values, with progress colours chosen by
 * percentage band. The escalated and failed cards open DashboardDetailFragment, and posValue
 * records which card to scroll back to when the cards are rebuilt.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNEDashboard;
import com.calvolia.zipchecklist.revamp.helper.ZCLFilter;

import java.util.Locale;

public class DashboardFragment extends HWFragment {

    private BNEDashboard bneDashboard;
    private LinearLayout taskStatusLayout;
    private NestedScrollView scrollView;
    /**
     * Index of the card to bring into view on the next rebuild: 0 after each server response, or
     * the index of the card whose detail button was last tapped.
     */
    int posValue = 0;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_chk_dashboard;
    }

    @Override
    protected boolean showWebConfigPending() {
        return hwApplication().webBasedConfig();
    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    public void execute(View view) {

    }

    @Override
    protected void loadView() {
        taskStatusLayout = (LinearLayout) findViewById(R.id.taskStatusLayout);
        scrollView = (NestedScrollView) findViewById(com.calvolia.zipchecklist.R.id.scrollView);

    }

    @Override
    protected void dataToView() {
        // No cards are built before the first response arrives or after onDestroy has cleared the
        // data.
        if (isEmpty(bneDashboard)) {
            return;
        }


        loadTaskStatusLayout();

    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("HWZipChecklistBean_getDashboardDataForMob",
                new FNView("PAGE_LOAD", "PAGE_LOAD"),
                application().actionURLs("HWZipChecklistBean_getDashboardDataForMob"));

        httpRequest.setResultEntityType(BNEDashboard.class);

        return httpRequest;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {

        bneDashboard = (BNEDashboard) httpResponse.resultObject();

        // The unread count is copied to the current user before updateNotificationCount, so the
        // header badge reads the new value.
        currentUser().numOfUnReadMsgs = bneDashboard.numOfUnReadMsgs;
        getHostActivity().headerFragment().updateNotificationCount();
        // A fresh response focuses the first card again.
        posValue = 0;
        dataToView();
    }

    private void loadTaskStatusLayout() {
        // All cards are removed and re-inflated on each call, so views and listeners never carry
        // over from a previous response.
        taskStatusLayout.removeAllViews();
        // Position 0 is the completed card, 1 the escalated card and 2 the failed-temperature
        // card; every position-based helper in this class follows that mapping.
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.task_percantage_layout, taskStatusLayout, false);
            int index = i;
            view.setTag(index);
            FNTextView yesterday_msg = (FNTextView) view.findViewById(R.id.yesterday_msg);
            FNTextView today_msg = (FNTextView) view.findViewById(R.id.today_msg);
            FNTextSwitch fnts = (FNTextSwitch) view.findViewById(R.id.text_switch);
            FNTextView taskName = (FNTextView) view.findViewById(R.id.taskName);
            FNTextView taskStatus = (FNTextView) view.findViewById(R.id.taskStatus);
            FNTextView preWeekCompl = (FNTextView) view.findViewById(R.id.preWeekCompl);
            FNTextView previousWeekText = (FNTextView) view.findViewById(R.id.previousWeekText);
            FNTextView currentWeekText = (FNTextView) view.findViewById(R.id.currentWeekText);
            FNTextView currentWeekCompl = (FNTextView) view.findViewById(R.id.currentWeekCompl);
            ProgressBar preProgressbar = (ProgressBar) view.findViewById(R.id.preProgressbar);
            ProgressBar currProgressbar = (ProgressBar) view.findViewById(R.id.currProgressbar);
            FNTextView detailButton = (FNTextView) view.findViewById(R.id.detailButton);
            FNTextView taskSubHeader = (FNTextView) view.findViewById(R.id.taskSubHeader);
            fnts.changeSwitchColor(FNUIUtil.getColor(com.android.foundation.R.color.black_med_color));
            // pos is read back from the tag just set, so it always equals i; the lambdas below
            // capture it.
            int pos = (int) view.getTag();

            // Asking the scroll view's parent to focus this child scrolls it into view, which
            // restores the card the user last opened.
            if (posValue == pos) {
                scrollView.getParent().requestChildFocus(taskStatusLayout, view);
            }
            // The switch starts from the flag stored in bneDashboard, so a rebuilt card keeps the
            // daily or weekly mode chosen before.
            fnts.setChecked(bneDashboard.getSwitchFlag(pos));

            FNUIUtil.setBackgroundRect(view.findViewById(R.id.task_detailContainer), FNUIUtil.getColor(android.R.color.transparent)
                    , FNUIUtil.getColor(com.calvolia.zipchecklist.R.color.header_gray), getDimensionInt(com.calvolia.zipchecklist.R.dimen._2dp)
                    , getDimension(com.calvolia.zipchecklist.R.dimen._10dp));
            // Only the completed card uses the two-colour completion scale; the other two cards
            // use the four-band scale.
            boolean isCompleted = pos == 0;
            int testStatus;
            if (pos != 0) {
                if (pos == 1) {
                    testStatus = R.string.escalated;
                } else {
                    testStatus = R.string.failed;
                }
            } else testStatus = com.calvolia.foundation.R.string.completed;

            currentWeekText.setText(testStatus);
            previousWeekText.setText(testStatus);
            taskName.setText(getTaskHeader(pos));
            detailButton.setVisibility((pos != 0) ? View.VISIBLE : View.GONE);
            // The escalated card shows the open escalation count padded to two digits, so 7 gives
            // "07" and 12 gives "12", while 0 is written as "0". The failed card shows the view
            // label, and the completed card hides the button.
            detailButton.setText(pos == 1 ?
                    new StringBuilder().append(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.open)).append(" ").append(bneDashboard.escalatedTaskArray.size() == 0 ? "0" : String.format(Locale.US, "%02d", bneDashboard.escalatedTaskArray.size())).toString() :
                    (FNStringUtil.getStringForID(R.string.view)));
            // The corner radius is passed as a raw value
            FNUIUtil.setBackgroundRect(detailButton, com.calvolia.zipchecklist.R.color.button_bg,
                    com.calvolia.zipchecklist.R.color.order_history_headers, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._1dp),
                    2.1311653E09F);


            fnts.setOnSwitchChangeListener(isChecked -> {
                // The new state is written back so the next loadTaskStatusLayout starts in the
                // same mode.
                bneDashboard.setSwitchFlag(pos, isChecked);
                // Checked means weekly figures and unchecked means yesterday and today. The cast
                // truncates, so 74.9 becomes 74 and falls in the 50 to 74 band.
                int previousProgress = (int) (isChecked ? bneDashboard.getPreTaskCompl(pos) : bneDashboard.getYesterdayTaskCompl(pos));
                int currentProgress = (int) (isChecked ? bneDashboard.getCurrTaskCompl(pos) : bneDashboard.getCurrTodayTaskCompl(pos));
                int textColor1 = FNUIUtil.getColor(isCompleted ? getCompletedProcessColor(previousProgress)
                        : getProcessColor(previousProgress));
                int textColor2 = FNUIUtil.getColor(isCompleted ? getCompletedProcessColor(currentProgress) :
                        getProcessColor(currentProgress));

                previousWeekText.setTextColor(textColor1);
                setProgress(preProgressbar, previousProgress, isCompleted);
                setProgress(currProgressbar, currentProgress, isCompleted);
                preWeekCompl.setTextColor(textColor1);
                currentWeekCompl.setTextColor(textColor2);
                currentWeekText.setTextColor(textColor2);
                if (!isChecked) {
                    taskStatus.setText(isEmpty(bneDashboard) ? FNStringUtil.getStringForID(R.string.zero_by_zero) : bneDashboard.getTodayTaskSatus(pos));
                    // Each percentage is rounded to two decimals by multiplying by 100, rounding
                    // and dividing back; for example 66.6666 becomes 66.67 and is shown as
                    // "66.67%".
                    preWeekCompl.setText(String.valueOf(Math.round(bneDashboard.getYesterdayTaskCompl(pos) * 100.0) / 100.0).equals("") ? FNStringUtil.getStringForID(R.string.zero_percent) : String.valueOf(Math.round(bneDashboard.getYesterdayTaskCompl(pos) * 100.0) / 100.0).concat("%"));
                    currentWeekCompl.setText(String.valueOf(Math.round(bneDashboard.getCurrTodayTaskCompl(pos) * 100.0) / 100.0).equals("") ? FNStringUtil.getStringForID(R.string.zero_percent) : String.valueOf(Math.round(bneDashboard.getCurrTodayTaskCompl(pos) * 100.0) / 100.0).concat("%"));
                    yesterday_msg.setText(R.string.yesterday);
                    today_msg.setText(com.android.foundation.R.string.today);
                    taskSubHeader.setText(getTodayTaskSubHeader(pos));

                } else {
                    taskStatus.setText(isEmpty(bneDashboard) ? FNStringUtil.getStringForID(R.string.zero_by_zero) : bneDashboard.getTaskSatus(pos));
                    preWeekCompl.setText(String.valueOf(Math.round(bneDashboard.getPreTaskCompl(pos) * 100.0) / 100.0).equals("") ? FNStringUtil.getStringForID(R.string.zero_percent) : String.valueOf(Math.round(bneDashboard.getPreTaskCompl(pos) * 100.0) / 100.0).concat("%"));
                    currentWeekCompl.setText(String.valueOf(Math.round(bneDashboard.getCurrTaskCompl(pos) * 100.0) / 100.0).equals("") ? FNStringUtil.getStringForID(R.string.zero_percent) : String.valueOf(Math.round(bneDashboard.getCurrTaskCompl(pos) * 100.0) / 100.0).concat("%"));
                    yesterday_msg.setText(R.string.previous_week);
                    today_msg.setText(R.string.current_week);
                    taskSubHeader.setText(getTaskSubHeader(pos));

                }

            });

            detailButton.setOnClickListener((FNOnClickListener) view1 ->
            {
                // Only the failed-temperature card opens the exception variant of the detail
                // screen; the escalated card opens the escalation list.
                boolean isExceptionPage = pos == 2;
                Bundle bundle = new Bundle();
                // Saving this card's index lets the rebuilt list scroll back to it.
                posValue = taskStatusLayout.indexOfChild(view);

                bundle.putString("headerTxt", FNStringUtil.getStringForID(isExceptionPage ? R.string.failed_temperature : R.string.escalation));
                bundle.putBoolean(DashboardDetailFragment.ARG_IS_EXCEPTION_PAGE, isExceptionPage);
                updateFragment(new DashboardDetailFragment(), bundle);
            });

            taskStatusLayout.addView(view);
        }

    }

    @Override
    public void onDestroy() {
        // With the response dropped, dataToView returns early until a new response arrives.
        bneDashboard = null;
        super.onDestroy();
    }

    /**
     * Any position other than 0 or 1 falls through to the failed-temperature text; the two
     * sub-header methods below follow the same rule.
     */
    public String getTaskHeader(int pos) {
        switch (pos) {
            case 0:
                return FNStringUtil.getStringForID(R.string.complete_task_per);
            case 1:
                return FNStringUtil.getStringForID(R.string.escalate_task_per);
        }
        return FNStringUtil.getStringForID(R.string.failed_temperature_tasks_percentage);
    }

    public String getTodayTaskSubHeader(int pos) {
        switch (pos) {
            case 0:
                return FNStringUtil.getStringForID(R.string.task_complete_today);
            case 1:
                return FNStringUtil.getStringForID(R.string.task_escalated_today);
        }
        return FNStringUtil.getStringForID(R.string.failed_temperature_this_today);
    }

    public String getTaskSubHeader(int pos) {
        switch (pos) {
            case 0:
                return FNStringUtil.getStringForID(R.string.task_complete_week);
            case 1:
                return FNStringUtil.getStringForID(R.string.task_escalated_week);
        }
        return FNStringUtil.getStringForID(R.string.failed_temperature_this_week);
    }

    private void setProgress(ProgressBar progressBar, int progress, boolean isCompleted) {
        // Max is fixed at 100, so ProgressBar clamps any progress above 100 to 100. The drawable
        // is swapped before the final progress is applied, so the band colour matches the value.
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(100);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(isCompleted ? getCompletedProcessDrawable(progress) : getProcessDrawable(progress));
        progressBar.setProgress(progress);
    }


    /**
     * Bands by percentage: below 25 is light orange, 25 to 49 orange, 50 to 74 light red, and 75
     * and above red. Negative values land in the first band.
     */
    private Drawable getProcessDrawable(int progress) {
        if (progress < 25)
            return FNUIUtil.getDrawable(R.drawable.light_orange_circle);
        else if (progress < 50)
            return FNUIUtil.getDrawable(R.drawable.orange_circle);
        else if (progress < 75)
            return FNUIUtil.getDrawable(R.drawable.light_circle_red);
        else
            return FNUIUtil.getDrawable(R.drawable.red_circle);
    }

    /**
     * Green only for exactly 100; any other value, including 99, is orange.
     */
    private Drawable getCompletedProcessDrawable(int progress) {
        if (progress == 100)
            return FNUIUtil.getDrawable(R.drawable.green_circle);
        else
            return FNUIUtil.getDrawable(R.drawable.orange_circle);
    }

    @Override
    public boolean onBackPressed() {
        // Back moves the whole task to the background instead of leaving this screen.
        moveTaskToBack();
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

        // Each time the fragment becomes visible, the shared ZCLFilter instance is cleared.
        if (menuVisible) {
            ZCLFilter.zcInstance().clearFilter();
        }

        super.setMenuVisibility(menuVisible);
    }

    /**
     * Text colours mirror getCompletedProcessDrawable: new green at exactly 100, orange otherwise.
     */
    private int getCompletedProcessColor(int progress) {
        if (progress == 100)
            return com.calvolia.zipchecklist.R.color.new_green_color;
        else
            return R.color.progress_orange;
    }

    /**
     * Uses the same four bands as getProcessDrawable, so text and ring colour agree for any given
     * value.
     */
    private int getProcessColor(int progress) {
        if (progress < 25)
            return R.color.progress_light_orange;
        else if (progress < 50)
            return R.color.progress_orange;
        else if (progress < 75)
            return R.color.progress_light_red;
        else
            return R.color.progress_red;
    }
}
