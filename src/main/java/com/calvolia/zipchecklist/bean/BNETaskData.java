/*
 * Holds assignment data for tasks and turns the department list into filter rows. Each active
 * EOChkDepartment becomes an FNUIEntity that shows its name, carries the department as its tag,
 * and is checked when ZCLFilter already holds that department's key.
 */
package com.calvolia.zipchecklist.bean;

import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.zipchecklist.entity.EOChkDepartment;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.ZCEmpMain;
import com.calvolia.zipchecklist.helper.ZCLFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class BNETaskData extends HWEntityObject {

    public ArrayList<ZCEmpMain>      eoEmpMainArrayForAssign = new ArrayList<>();
    public ArrayList<EOCustRole>     eoCustRoleArray         = new ArrayList<>();
    public ArrayList<EOCustUser>     eoCustUserArray         = new ArrayList<>();
    public ArrayList<EOChkDepartment> eoChkDepartmentArray = new ArrayList<>();
    public int                        numOfUnReadMsgs;
    public boolean                    enableEmailFlag;

    public ArrayList<FNUIEntity> getDepartmentForFilter(){
        ArrayList<FNUIEntity> array = new ArrayList<>();
        // No departments gives an empty list, not null.
        if(isEmpty(eoChkDepartmentArray)) return array;

        HashMap<Long, EOChkDepartment> regDpt = ZCLFilter.zcInstance().getDepatment();

        for (EOChkDepartment temp : eoChkDepartmentArray) {
            // Inactive departments are left out of the filter entirely.
            if (temp.isActive) {
                FNUIEntity entity = new FNUIEntity();
                entity.setDetail1(temp.departmentName);
                entity.tag = temp;
                // Checked only when the filter map has a non-null value for this primaryKey; a key
                // mapped to null counts as unchecked.
                entity.setChecked(regDpt.get(temp.primaryKey) != null);
                array.add(entity);
            }
        }

        return array;
    }
}
