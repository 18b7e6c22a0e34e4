/*
 * Department record holding a name and an active flag that defaults to true.
 */
package com.calvolia.zipchecklist.entity;

import com.calvolia.foundation.HWEntityObject;

public class EOChkDepartment extends HWEntityObject {
    public String departmentName;
    public boolean isActive = true;

}
