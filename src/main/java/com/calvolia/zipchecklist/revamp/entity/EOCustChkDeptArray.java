/*
 * Plain entity holding a department name and its active flag.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.calvolia.foundation.HWEntityObject;

public class EOCustChkDeptArray extends HWEntityObject{
	public String deptName;
	public boolean isActive;
}
