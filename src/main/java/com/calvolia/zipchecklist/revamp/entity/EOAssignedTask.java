/*
 * Task assignment record that is either role-based through eoRole or held by one employee, with a
 * localized assigned-to label.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.util.FNStringUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.activities.R;

public class EOAssignedTask extends HWEntityObject {

    public long eoRole;
    public boolean isActive;
    public boolean isRoleBased;
    public String objLogoUrl;
    public String name;
    public String title;

    /**
     * An employee task is a saved record (nonzero primaryKey) with eoRole left at 0.
     */
    public boolean isEmployeeTask() {
        return primaryKey != 0L && eoRole == 0L;
    }
    public String getTaskAssignedTo() {
        return FNStringUtil.getStringForID(R.string.taskAssignedTo) + " " + name;
    }
}
