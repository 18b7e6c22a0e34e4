/*
 * Shows the list of tasks behind one dashboard card for a chosen business date: either
 * failed-temperature (exception) tasks or escalated tasks. getArgs reads the exception flag and
 * starts the server call. getRequest sends that flag with the selected date, and
 * onServerCommunicationComplete stores the returned BNEDashboard and calls dataToView, which picks
 * the matching array for the list that createRow fills. Exception mode is on when the argument is
 * set or when the last clicked menu is the same object as the MENU_EXCEPTION entry; that test is
 * repeated in dataToView, getRequest and createRow, so all three must change together. Escalated
 * rows open TaskEscalationFragment, and onActivityResult merges an updated task back into the
 * escalated array.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNMenuFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNEDashboard;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.helper.ZCLEnums;

import java.util.ArrayList;
import java.util.Locale;

public class DashboardDetailFragment extends HWFragment {

    /**
     * Bundle key read in getArgs; DashboardFragment sets it to true for its failed-temperature
     * card and to false for its escalation card.
     */
    public static final String ARG_IS_EXCEPTION_PAGE = "isExceptionPage";

    private boolean isExceptionPage;
    private BNEDashboard bneDashboard;
    /**
     * The array last handed to the list; isSearchEnable turns search on only when it is non-empty.
     */
    private ArrayList<BNESiteTaskSetup> displayList;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected boolean showWebConfigPending() {
        return hwApplication().webBasedConfig();
    }

    @Override
    protected void getArgs() {
        // The flag is set before makeServerCommunication is called, so getRequest, which reads it
        // for isExpDetail, already sees the argument value.
        isExceptionPage = getArgsBoolean(ARG_IS_EXCEPTION_PAGE);
        makeServerCommunication(true);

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
        // Fills the date container with the historical header and a date-range component labelled
        // with the calendar string, then makes the container visible.
        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.dateCompContainer);

        dateLayout.setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
        LayoutInflater.from(getContext()).inflate(R.layout.layout_histrical_header, dateLayout, true);
        LinearLayout datePartView = (LinearLayout) findViewById(R.id.datepartView);

        addDateRangeComp(datePartView, FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.calendar));

        dateLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void dataToView() {
        // Nothing is shown until a response has filled bneDashboard, and nothing is shown when the
        // response is empty.
        if (isEmpty(bneDashboard)) {
            return;
        }

        ArrayList<BNESiteTaskSetup> dataArray;
        if (isExceptionPage || application().lastClickedMenu == FNMenuFactory.factory().menuOrSettingForId("MENU_EXCEPTION")) {
            dataArray = bneDashboard.exceptionTaskArray;
        } else {
            dataArray = bneDashboard.escalatedTaskArray;
        }
        displayList = dataArray;

        loadAltaListView(R.layout.dashboard_detail_row, dataArray, true,false);
        setListViewDivider(android.R.color.transparent, 0);


    }

    @Override
    public boolean isGlobalDateSelection() {
        return false;
    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("HWZipChecklistBean_getDashboardDetailForMob",
                new FNView("PAGE_LOAD", "PAGE_LOAD"),
                application().actionURLs("HWZipChecklistBean_getDashboardDetailForMob"));

        // The server chooses exception or escalated detail from this flag; busiDate carries the
        // selected date in server format.
        httpRequest.addToObjectHash("isExpDetail", (isExceptionPage || application().lastClickedMenu == FNMenuFactory.factory().menuOrSettingForId("MENU_EXCEPTION")));
        httpRequest.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        // Typing the result as BNEDashboard is what lets onServerCommunicationComplete cast
        // resultObject directly.
        httpRequest.setResultEntityType(BNEDashboard.class);

        return httpRequest;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {

        bneDashboard = (BNEDashboard) httpResponse.resultObject();
        dataToView();
    }

    @Override
    public void createRow(final View view, Object rowData) {
        final BNESiteTaskSetup bneSiteTaskSetup = (BNESiteTaskSetup) rowData;
        FNTextView fnTag = (FNTextView) view.findViewById(R.id.fnTag);
        FNTextView escalatedBy = (FNTextView) view.findViewById(R.id.escalatedBy);
        FNTextView task_detail = (FNTextView) view.findViewById(R.id.task_detail);
        FNTextView recorded_temp = (FNTextView) view.findViewById(R.id.temp_recorded);
        FNTextView temp_range = (FNTextView) view.findViewById(R.id.temp_range);
        FNTextView completed_by = (FNTextView) view.findViewById(R.id.completedBY);
        FNTextView completed_at = (FNTextView) view.findViewById(R.id.completedAt);
        // The tag shows only the first character of checkListTypeIID, so the id must be non-empty;
        // the same id picks the fill and border colour through getColorCode.
        fnTag.setText(String.valueOf(bneSiteTaskSetup.checkListTypeIID.charAt(0)));
        // The corner radius is passed as a raw value
        FNUIUtil.setBackgroundRect(fnTag, FNUIUtil.getColor(getColorCode(bneSiteTaskSetup.checkListTypeIID)), FNUIUtil.getColor(getColorCode(bneSiteTaskSetup.checkListTypeIID)), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._2dp), 2.1311652E09F);
        task_detail.setText(bneSiteTaskSetup.textDesc);
        boolean isExecption = isExceptionPage || application().lastClickedMenu == FNMenuFactory.factory().menuOrSettingForId("MENU_EXCEPTION");
        if (isExecption) {
            recorded_temp.setVisibility(View.VISIBLE);
            temp_range.setVisibility(View.VISIBLE);
            completed_by.setVisibility(View.VISIBLE);
            recorded_temp.setText(FNStringUtil.getStringForID(R.string.recorded_temp).concat(bneSiteTaskSetup.recordedMultiTemp()));
            // With minTemp 2, maxTemp 8 and a format string U, the label gets " 2U - 8U" appended.
            temp_range.setText(FNStringUtil.getStringForID(R.string.temp_range).concat(" " + bneSiteTaskSetup.minTemp + bneSiteTaskSetup.getTempFormat() + " - " + bneSiteTaskSetup.maxTemp + bneSiteTaskSetup.getTempFormat()));
            completed_by.setText(FNStringUtil.getStringForID(R.string.completed_by).concat(" " + bneSiteTaskSetup.completedByMap.title));
            completed_at.setText(bneSiteTaskSetup.fnCompletedAt().toRowFormat());
        } else {
            // Escalated rows show who escalated and when. Tapping one opens TaskEscalationFragment
            // with the task plus the role and assignable-employee lists from the current
            // bneDashboard.
            view.findViewById(R.id.escalatedByContainer).setVisibility(View.VISIBLE);
            escalatedBy.setText(bneSiteTaskSetup.eoChkTaskEscalation.escalatedCustUser.title);
            completed_at.setText(bneSiteTaskSetup.eoChkTaskEscalation.fnEscalatedAt().toRowFormat());
            view.setOnClickListener((FNOnClickListener) view1 -> {
                Bundle bundle = new Bundle();
                bundle.putString("headerTxt", bneSiteTaskSetup.textDesc);
                bundle.putParcelableArrayList("eoCustRoleArray", bneDashboard.eoCustRoleArray);
                bundle.putParcelableArrayList("eoEmpMainArrayForAssign", bneDashboard.eoEmpMainArrayForAssign);
                bundle.putParcelable("siteTaskSetup", bneSiteTaskSetup);
                updateFragment(new TaskEscalationFragment(), bundle);
            });

        }
        // The explore indicator appears only on escalated rows, which are the only rows given a
        // click listener.
        view.findViewById(com.calvolia.zipchecklist.R.id.explore).setVisibility(isExecption ? View.GONE : View.VISIBLE);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Remembering BACK_SCREEN_RESULT makes onBackPressed reload the previous screen.
        if (requestCode == BACK_SCREEN_RESULT) {
            willReloadBackScreen = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A returned task replaces every entry of escalatedTaskArray whose eoChkSiteTaskPK and
            // eoCustChkTaskSetupPK both match, and order is kept. For example, entries A, B, C
            // with a returned B' become A, B', C. The list is rebuilt rather than edited in place,
            // and bneDashboard must already be loaded when the extra is present.
            BNESiteTaskSetup bneSiteTaskSetup = data.getParcelableExtra("bneSiteTaskSetUp");
            if (bneSiteTaskSetup != null) {
                ArrayList<BNESiteTaskSetup> taskSetupArrayList = new ArrayList<>();
                for (BNESiteTaskSetup escalatedTask : bneDashboard.escalatedTaskArray) {
                    if (escalatedTask.eoChkSiteTaskPK == bneSiteTaskSetup.eoChkSiteTaskPK
                            && escalatedTask.eoCustChkTaskSetupPK==bneSiteTaskSetup.eoCustChkTaskSetupPK)
                        taskSetupArrayList.add(bneSiteTaskSetup);
                    else
                        taskSetupArrayList.add(escalatedTask);
                }
                bneDashboard.escalatedTaskArray = taskSetupArrayList;
            }
        }
    }

    private int getColorCode(String checkListTypeIID) {

        // Lower-casing with Locale.US keeps the lookup independent of the device locale. The
        // result is a colour resource id that callers resolve with FNUIUtil.getColor. An id with
        // no matching enum gives blue, and a matching enum not listed below gives blackMedium.
        ZCLEnums checklistEnum = ZCLEnums.fromID(checkListTypeIID.toLowerCase(Locale.US));
        if (checklistEnum == null) {
            return com.android.foundation.R.color.blue_color;
        } else {
            switch (checklistEnum) {
                case DAILY:
                    return R.color.daily;
                case OVERDUE:
                    return com.calvolia.foundation.R.color.red;
                case DELAY:
                    return com.android.foundation.R.color.violet2_color;
                case WEEKLY:
                    return R.color.weekly;
                case MONTHLY:
                    return R.color.monthly;
                case COMPLETED:
                    return R.color.green2;
                default:
                    return R.color.blackMedium;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // After a BACK_SCREEN_RESULT, back reloads the previous screen instead of the
        // normal back handling.
        if (willReloadBackScreen) return reloadBackScreen();

        return super.onBackPressed();
    }

    @Override
    public boolean isSearchEnable() {
        return !isEmpty(displayList);
    }


    @Override
    public boolean isSelectedDateNavAllowed(FNDate date, boolean isSelectedDate) {
        // Only dates strictly after currentDate are refused, so today stays selectable; the toast
        // is shown only when isSelectedDate is true.
        if (date.after(currentDate())) {
            if (isSelectedDate) {
                showNoFutureNavToast();
            }
            return false;
        }
        return true;
    }
}
