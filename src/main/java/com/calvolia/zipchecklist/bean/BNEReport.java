/*
 * Summarizes trend rows for display: init loads display rows from the trend_report_items.json
 * asset, sums every EOTrendReport into the float totals, adds a short date label per row, then
 * fills rows keyed 1 to 4 with counts, a percentage and a colour key. The percentage methods read
 * the totals, so their results depend on init having run.
 */
package com.calvolia.zipchecklist.bean;

import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNFileUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.HWObject;
import com.calvolia.zipchecklist.entity.EOTrendReport;

import java.util.ArrayList;

public class BNEReport extends HWObject {

    public ArrayList<EOTrendReport> trendRowArray;
    public ArrayList<FNUIEntity> trendItemList;
    public float totalTasks;
    public float criticalTasks;
    public float totalCompleted;
    public float totalFailed;
    public float totalFollowUpTasks;
    public float totalFollowUpUnAck;
    public float totalCorrectiveActions;
    public float totalCrctTask;
    public float totalFailedCrtTasks;
    public float totalFollowUpUnAckTasksCount;
    public ArrayList<String> busiDates;

    @Override
    public void init(){
        trendItemList = (ArrayList<FNUIEntity>) FNFileUtil.assetFileToObject("trend_report_items.json", new TypeToken<ArrayList<FNUIEntity>>(){}.getType());
        // A null load becomes an empty list, so the fill loop simply does nothing.
        if(trendItemList == null) trendItemList = new ArrayList<>(0);
        // With no rows, the totals stay zero and busiDates stays unset.
        if(isEmpty(trendRowArray)) return ;
        busiDates = new ArrayList<>();
        // The blank first entry puts row i's label at index i + 1.
        busiDates.add("");

        // The totals are not reset, so a second init on the same instance counts the rows twice.
        for(EOTrendReport report : trendRowArray){
            totalTasks += report.totalTask;
            totalCompleted += report.totalCompleted;
            criticalTasks += report.totalCrctTask;
            totalFailed += report.totalFailedCrct;
            totalCorrectiveActions += report.totalCorrectiveTask;
            totalFollowUpTasks += report.totalFlwUpTask;
            totalFollowUpUnAck += report.totalFlwUpUnAckTask;
            totalCrctTask += report.totalCrctTask;
            totalFailedCrtTasks += report.totalFailedCrctTasks();
            totalFollowUpUnAckTasksCount += report.totalFollowUpUnackTasksCount();
            // A user format of exactly MM/dd/yyyy gives labels like 03/15; any other format, such
            // as dd/MM/yyyy, gives 15/03.
            busiDates.add(FNDateUtil.formatedDate(FNDateUtil.getDate(report.busiDate), currentUser().userDateFormat().matches("MM/dd/yyyy") ? "MM/dd" : "dd/MM"));
        }

        for(FNUIEntity uiEntity : trendItemList){
            switch (uiEntity.primaryKey.intValue()){
                case 1:
                    uiEntity.setDetail3(String.valueOf(Math.round(totalTasks)));
                    uiEntity.setDetail4(String.valueOf(Math.round(totalCompleted)));
                    uiEntity.setDetail5("text_color");
                    break;
                case 2:
                    uiEntity.setDetail3(String.valueOf(Math.round(criticalTasks)));
                    uiEntity.setDetail4(String.valueOf(Math.round(totalFailedPercentage())).concat("%"));
                    uiEntity.setDetail5(Math.round(totalFailedPercentage()) > 0 ? "red_color" : "text_color");
                    break;
                case 3:
                    uiEntity.setDetail3(String.valueOf(Math.round(totalCorrectiveActions)));
                    // Unlike the other rows, detail4 here is raw float text, e.g. 3.0.
                    uiEntity.setDetail4(String.valueOf(totalCorrectiveActions));
                    uiEntity.setDetail5("text_color");
                    break;
                case 4:
                    uiEntity.setDetail3(String.valueOf(Math.round(totalFollowUpTasks)));
                    uiEntity.setDetail4(String.valueOf(Math.round(totalUnAckPercentage())).concat("%"));
                    uiEntity.setDetail5(Math.round(totalUnAckPercentage()) > 0 ? "red_color" : "text_color");
                    break;
            }
        }
    }

    public float totalFailedPercentage(){
        // Example: 2 failed of 8 critical gives 25.0, shown as 25% in red. When both totals are
        // zero, 0/0 is NaN and Math.round(NaN) is 0, so the row shows 0%.
        return (totalFailedCrtTasks / totalCrctTask) * 100;
    }

    public float totalUnAckPercentage(){
        return (totalFollowUpUnAckTasksCount / totalFollowUpTasks) * 100;
    }
}
