/*
 * Department record holding a name and an active flag.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.calvolia.foundation.HWEntityObject;

public class EOChkDepartment extends HWEntityObject {

    public boolean isActive;
    public String deptName;
}
