/*
 * Summarises trend report rows into four summary items loaded from a JSON asset. init sums each
 * row's counts into float totals and builds a date label per row. It then writes text and a colour
 * name into each item, chosen by the item's key 1 to 4. The items with keys 2 and 4 show the share
 * of unacknowledged follow-up tasks as a rounded percentage.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.HWObject;
import com.calvolia.zipchecklist.revamp.entity.EOTrendReport;

import java.util.ArrayList;

public class BNEReport extends HWObject {

  public ArrayList<EOTrendReport> trendRowArray;

  public ArrayList<FNUIEntity> trendItemList;
  public ArrayList<String> busiDates;
  private float totalCrctTask;
  private float totalCorrectiveActions;
  private float totalFollowUpTasks;
  private float totalFollowUpUnAckTasksCount;
  private float totalCompleted;
  private float criticalTasks;
  private float totalTasks;

  /**
   * The item list is reloaded from the asset on every call; when rows are empty or the list is
   * null, busiDates stays unset and no item is filled.
   */
  @Override public void init() {
    trendItemList = (ArrayList<FNUIEntity>) FNFileUtil.assetFileToObject("chk_trend_report_items.json",
            new TypeToken<ArrayList<FNUIEntity>>() {
            }.getType());

    if (isEmpty(trendRowArray) || trendItemList == null)
      return;

    busiDates = new ArrayList<>();
    // The leading empty label takes the first slot, so the label for row i sits at index i + 1.
    busiDates.add("");

    for (EOTrendReport trendReportRow : trendRowArray) {
      totalTasks += trendReportRow.totalTask;
      totalCompleted += trendReportRow.totalCompleted;
      criticalTasks += trendReportRow.totalFlwUpTask;
      totalCorrectiveActions += trendReportRow.totalCrctTask;
      totalFollowUpTasks += trendReportRow.totalFlwUpTask;
      totalCrctTask += trendReportRow.totalCrctTask;
      totalFollowUpUnAckTasksCount += trendReportRow.totalFollowUpUnackTasksCount();
      // Labels drop the year: MM/dd only when the user's date format is exactly MM/dd/yyyy,
      // otherwise dd/MM.
      busiDates.add(FNDateUtil.formatedDate(FNDateUtil.getDate(trendReportRow.busiDate), currentUser().userDateFormat().matches("MM/dd/yyyy") ? "MM/dd" : "dd/MM"));

    }
    for (FNUIEntity trendItem : trendItemList) {
      switch (FNObjectUtil.intValue(trendItem.primaryKey)) {
        case 1:
          trendItem.setDetail3(String.valueOf(Math.round(totalTasks)));
          trendItem.setDetail4(String.valueOf(Math.round(totalCompleted)));
          trendItem.setDetail5("text_color");
          break;
        case 2:
          trendItem.setDetail3(String.valueOf(Math.round(criticalTasks)));
          trendItem.setDetail4(String.valueOf(Math.round(totalUnAckPercentage())).concat("%"));
          if (Math.round(totalUnAckPercentage()) > 0) trendItem.setDetail5("red_color");
          else trendItem.setDetail5("text_color");
          break;
        case 3:
          trendItem.setDetail3(String.valueOf(Math.round(totalCrctTask)));
          // Unlike detail3, this is the unrounded float text, for example "4.0" rather than "4".
          trendItem.setDetail4(String.valueOf(totalCrctTask));
          trendItem.setDetail5("text_color");
          break;
        case 4:
          trendItem.setDetail3(String.valueOf(Math.round(totalFollowUpTasks)));
          trendItem.setDetail4(String.valueOf(Math.round(totalUnAckPercentage())).concat("%"));
          if (Math.round(totalUnAckPercentage()) > 0) trendItem.setDetail5("red_color");
          else trendItem.setDetail5("text_color");
          break;
      }
    }


  }

  /**
   * 2 unacknowledged of 8 follow-ups gives 25.0, shown as 25% in red; with both counts zero the
   * float division gives NaN, which Math.round turns into 0, so the item shows 0% in text colour.
   */
  private float totalUnAckPercentage() {
    return (totalFollowUpUnAckTasksCount / totalFollowUpTasks) * 100;
  }
}
