/*
 * An assignee a task can be given to, with a localized label naming it.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.util.FNStringUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.R;

public class EoAssignedTask extends HWEntityObject {
	public boolean isActive;
	public boolean isRoleBased;
	public long eoRole;
	public String name;
	public String objLogoUrl;
	public String title;

	/**
	 * A zero primaryKey or any nonzero eoRole makes this false.
	 */
	public boolean isEmployeeTask() {
		return  (primaryKey != 0 && eoRole == 0);
	}

	public String getTaskAssignedTo() {
		return FNStringUtil.getStringForID(R.string.taskAssignedTo) + " " + name;
	}
}
