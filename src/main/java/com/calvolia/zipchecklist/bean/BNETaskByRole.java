/*
 * Groups task counts by role for one dashboard period. init labels each role's BNETaskRoleSatus
 * with a localized string, getRoleTaskArray builds and caches the list in a fixed order, and the
 * totals walk that list. myTask and unassigned may be absent; a missing unassigned is replaced by
 * a zero-count placeholder.
 */
package com.calvolia.zipchecklist.bean;

import com.android.foundation.FNTransient;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCustRole;

import java.util.ArrayList;

public class BNETaskByRole extends EOCustRole {

    public BNETaskRoleSatus             myTask;
    public BNETaskRoleSatus             manager;
    public BNETaskRoleSatus             supervisor;
    public BNETaskRoleSatus             crew;
    public BNETaskRoleSatus             employee;
    public BNETaskRoleSatus             unassigned;

    @FNTransient
    private ArrayList<BNETaskRoleSatus> bneTaskRoleSatuses;

    @Override
    public void init() {
        if (myTask != null) {myTask.displayString = FNStringUtil.getStringForID(R.string.my_task);}
        // manager, supervisor, crew and employee are dereferenced without checks, so they must be
        // present in the data.
        manager.displayString = FNStringUtil.getStringForID(R.string.manager_task);
        supervisor.displayString = FNStringUtil.getStringForID(R.string.supervisor_task);
        crew.displayString = FNStringUtil.getStringForID(R.string.crew_task);
        employee.displayString = FNStringUtil.getStringForID(R.string.individual_task);
        if (unassigned != null) {unassigned.displayString = FNStringUtil.getStringForID(R.string.unassigned_task);}
    }

    public int getTotalTask() {
        int total = 0;
        for (BNETaskRoleSatus roleSatus : getRoleTaskArray()) {
            // Example: manager 5 and crew 3, with the other roles at 0, gives 8.
            total += roleSatus.numTask;
        }
        return total;
    }

    public int getCmpletedTask() {
        int completed = 0;
        for (BNETaskRoleSatus roleSatus : getRoleTaskArray()) {
            completed += roleSatus.numCompletedTask;
        }
        return completed;
    }

    public ArrayList<BNETaskRoleSatus> getRoleTaskArray() {
        // Once built, the list is reused, so later changes to the role fields are not reflected in
        // it.
        if (!isEmpty(bneTaskRoleSatuses)) {return bneTaskRoleSatuses;}
        // Labels are set before the list is built, so every entry, including the placeholder, has
        // a display string.
        init();
        bneTaskRoleSatuses = new ArrayList<>();
        if(myTask != null) {
            bneTaskRoleSatuses.add(myTask);
        }
        bneTaskRoleSatuses.add(manager);
        bneTaskRoleSatuses.add(supervisor);
        bneTaskRoleSatuses.add(crew);
        bneTaskRoleSatuses.add(employee);
        bneTaskRoleSatuses.add(unassigned == null ? getUnassignedTask() : unassigned);
        return bneTaskRoleSatuses;
    }

    private BNETaskRoleSatus getUnassignedTask(){
        BNETaskRoleSatus roleSatus = new BNETaskRoleSatus();
        roleSatus.displayString = FNStringUtil.getStringForID(R.string.unassigned_task);
        return roleSatus;
    }
}
