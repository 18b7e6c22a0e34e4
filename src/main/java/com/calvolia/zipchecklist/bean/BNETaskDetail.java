/*
 * Holds a site's task detail: counts of follow-up and corrective tasks from bneSiteTask, zero when
 * it is absent, and assignment lists reshaped into a BNETaskData.
 */
package com.calvolia.zipchecklist.bean;

import com.calvolia.foundation.HWObject;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.ZCEmpMain;

import java.util.ArrayList;

public class BNETaskDetail extends HWObject {

    public BNESiteTask               bneSiteTask;
    public ArrayList<ZCEmpMain>      eoEmpMainArrayForAssign = new ArrayList<>();
    public ArrayList<EOCustRole>     eoCustRoleArray         = new ArrayList<>();
    public ArrayList<EOCustUser>     eoCustUserArray         = new ArrayList<>();
    public boolean                   enableEmailFlag;

    public int followupCount(){
        return bneSiteTask != null ? bneSiteTask.followUpTasks.size() : 0;
    }
    public int correctiveTaskCount(){
        return bneSiteTask != null ? bneSiteTask.crctTasks.size() : 0;
    }

    public BNETaskData getBneTaskData(){
        // The new object shares these list instances rather than copies of them; enableEmailFlag,
        // the departments and the unread count keep their defaults.
        BNETaskData data = new BNETaskData();
        data.eoCustRoleArray = eoCustRoleArray;
        data.eoCustUserArray = eoCustUserArray;
        data.eoEmpMainArrayForAssign = eoEmpMainArrayForAssign;
        return data;
    }

}
