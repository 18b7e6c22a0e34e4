/*
 * Drives the home dashboard: it posts a dashboard data request, keeps the returned summary and
 * fills the follow-up and corrective tiles, the daily, weekly and monthly progress views, the
 * unread message count and the invite button from it. Taps do nothing until a summary has arrived.
 * After that, each tap opens either a role-based summary for one frequency or the filtered task
 * list, passing the summary's task detail in a bundle. Each time the fragment is made visible the
 * shared filter is cleared, and a result from a child screen either reloads the page or redirects
 * to a tab.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNTaskProgress;
import com.android.foundation.ui.component.FNTileView;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.dialog.HWEmpInvitationDialog;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNEDashboard;
import com.calvolia.zipchecklist.bean.BNETaskByRole;
import com.calvolia.zipchecklist.helper.ZCLFilter;

public class DashboardFragment extends HWFragment {

    //region Local Variables......

    private FNTileView followupTile, correctiveAction;
    private RelativeLayout inviteEmpView;
    private FNTaskProgress dailyProgressView, weeklyProgressView, monthlyProgressView;
    /**
     * Latest server summary, null until a response carries one; dataToView and execute both return
     * early while it is null.
     */
    private BNEDashboard bneDashboard;

    //endregion

    //region Life Cycle.....


    @Override
    protected int fragmentLayout() {
        return R.layout.dashboard;
    }

    @Override
    protected boolean showWebConfigPending() {
        return hwApplication().webBasedConfig();
    }

    @Override
    protected void loadView() {
        enablePullToRefresh();
        followupTile = findViewById(R.id.followup);
        correctiveAction = findViewById(R.id.correctiveAction);
        dailyProgressView = findViewById(R.id.dailyProgressView);
        weeklyProgressView = findViewById(R.id.weeklyProgressView);
        monthlyProgressView = findViewById(R.id.monthlyProgressView);
        // Both tiles get the same direction, title color, font size and circle setting, and differ
        // only in image and title.
        followupTile.changeDirection(0);
        followupTile.setImageResource(R.drawable.follow_up_red);
        followupTile.setTitle(R.string.follow_up);
        followupTile.setTitleColor(FNUIUtil.getColor(R.color.text_color));
        followupTile.setTitleTextFontSize(R.dimen._16dp);
        followupTile.setImageCircleColor(false);
        correctiveAction.changeDirection(0);
        correctiveAction.setImageResource(R.drawable.corrective_actions_red);
        correctiveAction.setTitle(R.string.MENU_CORRECTIVE_ACTIONS);
        correctiveAction.setTitleColor(FNUIUtil.getColor(R.color.text_color));
        correctiveAction.setTitleTextFontSize(R.dimen._16dp);
        dailyProgressView.setTitleTextFontSize(R.dimen._16dp);
        weeklyProgressView.setTitleTextFontSize(R.dimen._16dp);
        monthlyProgressView.setTitleTextFontSize(R.dimen._16dp);
        correctiveAction.setImageCircleColor(false);
        inviteEmpView = findViewById(R.id.inviteEmpView);
        FNUIUtil.setBackgroundRect(inviteEmpView, R.color.appTheamColor, getDimension(R.dimen._50dp));

    }

    /**
     * Fills every view from the summary. For the invite rule, when the summary has no active
     * employee count the current user's stored count is used instead. Example: a non-crew user
     * whose site reports 3 sees the button, while one whose site reports 5 does not.
     */
    @Override
    protected void dataToView() {
        // With no summary yet the views keep their laid-out state.
        if (bneDashboard == null)
            return;

        followupTile.setCount(bneDashboard.followupTaskTaskCount());
        correctiveAction.setCount(bneDashboard.correctiveTaskTaskCount());
        dailyProgressView.setValues(getString(R.string.daily_task), bneDashboard.getDailyPercentage());
        weeklyProgressView.setValues(getString(R.string.weekly_task), bneDashboard.getWeeklyPercentage());
        monthlyProgressView.setValues(getString(R.string.monthly_task), bneDashboard.getMonthlyPercentage());
        // The count is stored on the user before the header update, so that update can read the
        // new value.
        currentUser().numOfUnReadMsgs=bneDashboard.numOfUnReadMsgs;
        getHostActivity().headerFragment().updateNotificationCount();
        // Offer the invite button to non-crew users while the site has fewer than 5 active employees
        inviteEmpView.setVisibility(currentUser()!=null && !
                currentUser().isCrew()&& (isEmpty(bneDashboard.activeEmpCountForSelectedSite) ? currentUser().activeEmpCountForSelectedSite :bneDashboard.activeEmpCountForSelectedSite.intValue())<5L
                ? View.VISIBLE:View.GONE);
    }

    @Override
    protected void setAccessibility() {


    }

    @Override
    protected void setClickListeners() {
        // All six views route taps to this fragment's execute, which dispatches on view id.
        inviteEmpView.setOnClickListener(this);
        dailyProgressView.setOnClickListener(this);
        weeklyProgressView.setOnClickListener(this);
        monthlyProgressView.setOnClickListener(this);
        followupTile.setOnClickListener(this);
        correctiveAction.setOnClickListener(this);
    }

    @Override
    protected int swipeRefreshLayoutID() {
        return R.id.activity_main_swipe_refresh_layout;
    }

    //endregion

    //region Web Service......

    @Override
    public FNHttpRequest getRequest() {
        // Same action name and page-load view as the task list's request; the response is parsed
        // into a BNEDashboard.
        FNHttpRequest request = FNHttpUtil.initPostRequest("RIBRedBookBean_dashBoardData", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("RIBRedBookBean_dashBoardData"));
        request.setResultEntityType(BNEDashboard.class);
        return request;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        bneDashboard = (BNEDashboard) httpResponse.resultObject();
        // Stored menu data is cleared on every response, even one with a null result, before the
        // views are filled.
        application().removeStoredMenuData();
        if( bneDashboard != null){
            dataToView();
        }
    }

    //endregion

    //region Parse Actions......

    @Override
    public void execute(View v) {
        // Every branch below reads the summary, or sits behind this guard, so taps before the
        // first response are ignored, the invite button included.
        if(bneDashboard==null)
            return;
        // The values 1, 2 and 3 for daily, weekly and monthly are passed on as redirectPage, and
        // the follow-up tile opens the list with the corrective flag false.
        if (v.getId() == R.id.inviteEmpView)
            inviteEmployee(v);
         else if (v.getId() == R.id.dailyProgressView)
            openFragmentByRole(bneDashboard.daily, getString(R.string.daily_task), 1);
         else if (v.getId() == R.id.weeklyProgressView)
            openFragmentByRole(bneDashboard.weekly, getString(R.string.weekly_task), 2);
         else if (v.getId() == R.id.monthlyProgressView)
            openFragmentByRole(bneDashboard.monthly, getString(R.string.monthly_task), 3);
         else if (v.getId() == R.id.followup)
            openTask(false);
         else if (v.getId() == R.id.correctiveAction)
            openTask(true);
    }

    private void openTask(boolean isCorrectiveAction) {
        // The count on the tapped tile decides whether the list opens at all; zero shows a
        // no-record message instead.
        int taskTaskCount= isCorrectiveAction? bneDashboard.correctiveTaskTaskCount():bneDashboard.followupTaskTaskCount();
        if(taskTaskCount==0) {
            showErrorIndicator(R.string.noRecord);
            return;
        }
        DashBoardTaskList taskList = new DashBoardTaskList();

        Bundle bundle = new Bundle();
        bundle.putString("headerTxt", getString(isCorrectiveAction?R.string.MENU_CORRECTIVE_ACTIONS:R.string.MENU_FOLLOWED));
        // The isCorrectiveAction and bneTaskDetail keys match what DashBoardTaskList.getArgs
        // reads, so renaming either side breaks the list.
        bundle.putBoolean("isCorrectiveAction",isCorrectiveAction);
        bundle.putParcelable("bneTaskDetail", bneDashboard.bneTaskDetail);
        updateFragment(taskList, bundle);

    }

    private void openFragmentByRole(BNETaskByRole bneTaskByRole,String headerTxt, int redirectPage) {
        RoleBasedSummaryFragment summaryFragment = new RoleBasedSummaryFragment();
        Bundle bundle = new Bundle();
        // Bundles the chosen frequency's role data with the shared task detail and the page number
        // under redirectPage.
        bundle.putParcelable("roleBasedList", bneTaskByRole);
        bundle.putString("headerTxt", headerTxt);
        bundle.putInt("redirectPage", redirectPage);
        bundle.putParcelable("bneTaskDetail", bneDashboard.bneTaskDetail);
        updateFragment(summaryFragment, bundle);
    }

    @Override
    public boolean onBackPressed() {
        // Back moves the whole app task to the background instead of leaving the dashboard.
        moveTaskToBack();
        return false;

    }

    @Override
    public void setMenuVisibility(boolean ismenuVisible) {
        // The filter singleton is cleared only when visibility turns on, dropping any filter left
        // in the shared instance.
        if(ismenuVisible)
            resetFilter();
        super.setMenuVisibility(ismenuVisible);
    }

    private void resetFilter() {
        ZCLFilter.zcInstance().clearFilter();
    }



    //endregion

    public void inviteEmployee(View view) {
        FNHttpRequest request = FNHttpUtil.initPostRequest("EOCustUser_empInviteLink", new FNView(view), application().actionURLs("EOCustUser_empInviteLink"));
        // Asks for an invite link for all employees as a plain string, shows it in a dialog and,
        // on confirmation, hands it to the system share chooser as plain text.
        request.addToObjectHash("inviteAll", true);
        request.setResultEntityType(String.class);
        startHttpWorker((req, fnHttpResponse) -> {
            String invitationMsg = (String) fnHttpResponse.resultObject();
            new HWEmpInvitationDialog(invitationMsg) {
                @Override
                public void onConfirmation() {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, invitationMsg);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                }
            }.show();
        }, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means no data came back, so the page reloads. Otherwise pageIndex (default
        // 0) and the eoTaskCategory extra choose the tab to redirect to.
        if (data == null) {
            reloadPage();
        } else {
            int pageIndex = data.getIntExtra("pageIndex", 0);
            BNETaskByRole bneTaskByRole = data.getParcelableExtra("eoTaskCategory");
            getHostActivity().redirectToTab(pageIndex, bneTaskByRole);
        }
    }

    /**
     * Global date selection and search are both off for this screen.
     */
    @Override
    public boolean isGlobalDateSelection() {
        return false;
    }

    @Override
    public boolean isSearchEnable() {
        return false;
    }

}
