/*
 * Holds checklist categories, users, roles, employees and departments, and builds and reads back a
 * filter page over them. filterDataList builds the categories in a fixed order: Status, then
 * Department (only when departments exist), then Assigned To. selectionUpdate relies on that order
 * to copy the user's choices into the selected lists and the all-checked flags. Within Assigned
 * To, entries are told apart by parentPK: 5 marks the "All" header, 1 Unassigned, 8 roles and 9
 * employees. The selected lists are transient, and each finish method clears them before
 * rebuilding.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.android.foundation.FNTransient;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.revamp.entity.EOChkDepartment;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;
import com.calvolia.zipchecklist.revamp.entity.ZCEmpMain;

import java.util.ArrayList;

public class BNETaskData extends HWEntityObject {

    public ArrayList<EOCustUser> bneChkecklistUserArray = new ArrayList<>();
    private ArrayList<EOSiteCategory> todayDailyChkArray = new ArrayList<>();
    private ArrayList<EOSiteCategory> todayWeeklyChkArray = new ArrayList<>();
    private ArrayList<EOSiteCategory> todayMnthChkArray = new ArrayList<>();
    private ArrayList<EOSiteCategory> dailyChkArray = new ArrayList<>();
    private ArrayList<EOSiteCategory> weeklyChkArray = new ArrayList<>();
    private ArrayList<EOSiteCategory> monthlyChkArray = new ArrayList<>();
    public ArrayList<EOCustRole> eoCustRoleArray = new ArrayList<>();
    public ArrayList<ZCEmpMain> eoEmpMainArrayForAssign = new ArrayList<>();
    public ArrayList<EOChkDepartment> eoCustChkDeptArray = new ArrayList<>();
    public long rolePKs, empPKs;
    public boolean enableEmailFlag;
    public int numOfUnReadMsgs;
    public boolean allStatusChecked;
    public boolean allDepartmentChecked;
    public boolean allAssignedChecked;
    public boolean isUnAssign;

    @FNTransient
    public final transient ArrayList<Integer> selectedStatus = new ArrayList<>();
    @FNTransient
    public final transient ArrayList<Long> selectedRoles = new ArrayList<>();
    @FNTransient
    public final transient ArrayList<Long> selectedDepartments = new ArrayList<>();
    @FNTransient
    public final transient ArrayList<Long> selectedEmployees = new ArrayList<>();

    /**
     * Concatenates today's daily, weekly and monthly categories in that order into a new list, so
     * changing the result leaves the stored arrays untouched.
     */
    public ArrayList<EOSiteCategory> todayCheckList() {
        ArrayList<EOSiteCategory> todayCheckListArray = new ArrayList<>();
        todayCheckListArray.addAll(todayDailyChkArray);
        todayCheckListArray.addAll(todayWeeklyChkArray);
        todayCheckListArray.addAll(todayMnthChkArray);
        return todayCheckListArray;
    }

    /**
     * Upcoming lists only weekly and monthly categories; daily ones are left out.
     */
    public ArrayList<EOSiteCategory> upComingCheckList() {
        ArrayList<EOSiteCategory> upComingCheckListArray = new ArrayList<>();
        upComingCheckListArray.addAll(weeklyChkArray);
        upComingCheckListArray.addAll(monthlyChkArray);
        return upComingCheckListArray;
    }

    /**
     * Covers all three periods, daily first. The weekly and monthly arrays here are the same ones
     * used by upComingCheckList.
     */
    public ArrayList<EOSiteCategory> taskAssignmentCheckList() {
        ArrayList<EOSiteCategory> allCheckList = new ArrayList<>();
        allCheckList.addAll(dailyChkArray);
        allCheckList.addAll(weeklyChkArray);
        allCheckList.addAll(monthlyChkArray);
        return allCheckList;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public ArrayList<EOSiteCategory> getDailyChkArray() {
        return dailyChkArray;
    }

    /**
     * The order matters: statusArrayFilter numbers these 0, 1 and 2, and statusFilterFinish
     * matches on the label text, not on those numbers.
     */
    public ArrayList<String> statusArray() {
        ArrayList<String> statusTypes = new ArrayList<>();
        statusTypes.add(FNStringUtil.getStringForID(R.string.all));
        statusTypes.add(FNStringUtil.getStringForID(com.calvolia.foundation.R.string.completed));
        statusTypes.add(FNStringUtil.getStringForID(com.calvolia.zipchecklist.activities.R.string.not_completed));
        return statusTypes;

    }

    /**
     * Builds the categories only once. A non-empty list is returned untouched, so earlier choices
     * survive when the filter is opened again.
     */
    public ArrayList<FilterPageFragment.FilterCategory> filterDataList(ArrayList<FilterPageFragment.FilterCategory> items) {

        if (!isEmpty(items))
            return items;

        statusArrayFilter(items);
        departmentArray(items);
        assignedToFilter(items);

        return items;

    }


    /**
     * Builds a single-selection category keyed 0, 1 and 2 in statusArray order. Only the entry
     * whose label equals "All" starts checked.
     */
    public void statusArrayFilter(ArrayList<FilterPageFragment.FilterCategory> items) {

        FilterPageFragment.FilterCategory filterCategory = new FilterPageFragment.FilterCategory();
        filterCategory.categoryName = "Status";
        filterCategory.isSingleSelection = true;
        int pk = 0;
        for (String statusType :
                statusArray()) {
            FNUIEntity option = new FNUIEntity();
            option.setDetail1(statusType);
            option.setPrimaryKey(pk++);
            option.setChecked(statusType.equalsIgnoreCase("All") ? true : false);
            filterCategory.items.add(option);

        }
        items.add(filterCategory);
    }


    /**
     * Without departments no category is added, which moves Assigned To from index 2 to index 1
     * for selectionUpdate.
     */
    public void departmentArray(ArrayList<FilterPageFragment.FilterCategory> items) {
        if (isEmpty(eoCustChkDeptArray))
            return;

        FilterPageFragment.FilterCategory filterCategory = new FilterPageFragment.FilterCategory();
        filterCategory.categoryName = "Department";
        // This header reuses keys 4 and 5, the same as the Assigned To header. The finish methods
        // detect headers by type, not by key.
        FNUIEntityHeader option = new FNUIEntityHeader();
        option.setTitle(FNStringUtil.getStringForID(R.string.all));
        option.setPrimaryKey(4L);
        option.setParentPK(5L);
        option.setChecked(true);
        filterCategory.items.add(option);

        for (EOChkDepartment eoChkDepartment :
                eoCustChkDeptArray) {
            FNUIEntity fnuiEntity = new FNUIEntity();
            fnuiEntity.setDetail1(eoChkDepartment.deptName);
            fnuiEntity.setPrimaryKey(eoChkDepartment.primaryKey);
            fnuiEntity.setChecked(true);
            filterCategory.items.add(fnuiEntity);
        }
        items.add(filterCategory);

    }

    /**
     * Adds a header, one Unassigned entry with no primary key set, then every role and every
     * employee, all initially checked, so a fresh filter selects everyone.
     */
    public void assignedToFilter(ArrayList<FilterPageFragment.FilterCategory> items) {

        FilterPageFragment.FilterCategory filterCategory = new FilterPageFragment.FilterCategory();
        filterCategory.categoryName = "Assigned To";

        FNUIEntityHeader header = new FNUIEntityHeader();
        header.setTitle(FNStringUtil.getStringForID(R.string.all));
        header.setPrimaryKey(4L);
        header.setParentPK(5L);
        header.setChecked(true);
        filterCategory.items.add(header);


        FNUIEntity fnuiEntity = new FNUIEntity();
        // Tag 1 is the value assignedToFilterFinish reads to set or clear isUnAssign.
        fnuiEntity.setParentPK(1L);
        fnuiEntity.setDetail1("Unassigned");
        fnuiEntity.setChecked(true);
        filterCategory.items.add(fnuiEntity);

        for (EOCustRole eoCustRole :
                eoCustRoleArray) {
            fnuiEntity = new FNUIEntity();
            fnuiEntity.setParentPK(8L);
            fnuiEntity.setDetail1(eoCustRole.altaCustRole);
            fnuiEntity.setPrimaryKey(eoCustRole.primaryKey);
            fnuiEntity.setChecked(true);
            filterCategory.items.add(fnuiEntity);

        }

        for (ZCEmpMain zcEmpMain :
                eoEmpMainArrayForAssign) {
            fnuiEntity = new FNUIEntity();
            fnuiEntity.setParentPK(9L);
            fnuiEntity.setDetail1(zcEmpMain.title);
            fnuiEntity.setPrimaryKey(zcEmpMain.primaryKey);
            fnuiEntity.setChecked(true);
            filterCategory.items.add(fnuiEntity);

        }
        items.add(filterCategory);
    }


    /**
     * Only the last checked entry counts, because each checked entry clears the list first. "All"
     * maps to status codes 0 and 1, "Completed" maps to 1, and any other label maps to 0. An empty
     * category leaves the list empty.
     */
    public void statusFilterFinish(FilterPageFragment.FilterCategory filterCategory) {

        selectedStatus.clear();
        if (isEmpty(filterCategory.items))
            return;
        for (FNUIEntity fnuiEntity :
                filterCategory.items) {

            if (fnuiEntity.isChecked()) {

                selectedStatus.clear();
                if (fnuiEntity.getDetail1().equalsIgnoreCase("All")) {
                    this.allStatusChecked = true;
                    selectedStatus.add(0);
                    selectedStatus.add(1);
                } else if (fnuiEntity.getDetail1().equalsIgnoreCase("Completed")) {
                    selectedStatus.add(1);
                } else {
                    selectedStatus.add(0);
                }

            }
        }
    }


    /**
     * A checked header means everyone. Every item is collected by tag (the header itself, tagged
     * 5, is not), and the loop stops. Otherwise checked items are added once each and unchecked
     * items are removed. Items not tagged 1 or 8 go to selectedEmployees.
     */
    public void assignedToFilterFinish(FilterPageFragment.FilterCategory filterCategory) {

        selectedRoles.clear();
        selectedEmployees.clear();

        if (isEmpty(filterCategory.items))
            return;
        for (FNUIEntity fnuiEntity :
                filterCategory.items) {

            if (fnuiEntity.isChecked()) {
                if ((fnuiEntity instanceof FNUIEntityHeader)) {
                    this.allAssignedChecked = true;
                    selectedRoles.clear();
                    selectedEmployees.clear();
                    for (FNUIEntity unChecked :
                            filterCategory.items) {
                        if (unChecked.getParentPK() == 1) isUnAssign = true;
                        else if (unChecked.getParentPK() == 8)
                            selectedRoles.add(unChecked.primaryKey);
                        else if (unChecked.getParentPK() == 9)
                            selectedEmployees.add(unChecked.primaryKey);

                    }
                    break;
                } else {
                    // A checked individual entry means not everyone is chosen.
                    allAssignedChecked = false;
                    if (fnuiEntity.getParentPK() == 1) {
                        isUnAssign = true;
                    } else if (fnuiEntity.getParentPK() == 8) {
                        // The contains check keeps the same role key from being added twice.
                        if (!selectedRoles.contains(fnuiEntity.primaryKey)) {
                            selectedRoles.add(fnuiEntity.primaryKey);
                        }

                    } else {
                        // Anything not tagged 1 or 8 lands here, including items tagged 9.
                        if (!selectedEmployees.contains(fnuiEntity.primaryKey)) {
                            selectedEmployees.add(fnuiEntity.primaryKey);
                        }

                    }
                }

            } else {
                // An unchecked entry undoes an earlier add, and an unchecked Unassigned entry
                // resets its flag.
                if (fnuiEntity.getParentPK() == 1) isUnAssign = false;
                else if (fnuiEntity.getParentPK() == 8)
                    selectedRoles.remove(fnuiEntity.primaryKey);
                else selectedEmployees.remove(fnuiEntity.primaryKey);
            }
        }

    }


    /**
     * A checked header selects all departments, leaves the list empty and stops the loop.
     * Otherwise checked department keys are collected and unchecked ones removed. An empty
     * category leaves the list empty and allDepartmentChecked unchanged.
     */
    public void departmentFilterFinished(FilterPageFragment.FilterCategory filterCategory) {


        selectedDepartments.clear();
        if (isEmpty(filterCategory.items))
            return;
        for (FNUIEntity fnuiEntity :
                filterCategory.items) {

            if (fnuiEntity.isChecked()) {
                if ((fnuiEntity instanceof FNUIEntityHeader)) {
                    this.allDepartmentChecked = true;
                    selectedDepartments.clear();
                    break;
                } else {
                    this.allDepartmentChecked = false;
                    selectedDepartments.add(fnuiEntity.primaryKey);

                }

            } else {
                selectedDepartments.remove(fnuiEntity.primaryKey);

            }
        }
    }


    /**
     * Expects the list produced by filterDataList, with status at index 0. With three categories,
     * departments come from index 1 and assignments from index 2. With two, assignments come from
     * index 1.
     */
    public void selectionUpdate(ArrayList<FilterPageFragment.FilterCategory> items) {
        statusFilterFinish(items.get(0));
        // The department category is only present when departments exist
        int index = 2;
        if (items.size() > 2) {
            departmentFilterFinished(items.get(1));
        } else {
            index = 1;
        }
        assignedToFilterFinish(items.get(index));

        // With no department category there is no department restriction, so all departments count
        // as chosen.
        if (index == 1) allDepartmentChecked = true;

    }
}
