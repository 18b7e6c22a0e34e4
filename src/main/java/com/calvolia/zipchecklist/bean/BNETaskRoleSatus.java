package com.calvolia.zipchecklist.bean;

import com.calvolia.foundation.HWObject;

import java.util.ArrayList;

public class BNETaskRoleSatus extends HWObject {
    public String            displayString;
    public int               numTask;
    public int               numCompletedTask;
    public ArrayList<Long>   empPKArray = new ArrayList<>();
    public Long              rolePK;
    public long              empPK;

    /**
     * Role based when there are tasks and the entry names a role; an entry keyed by employee has no rolePK.
     */
    public boolean isRoleBased(){
        return (numTask > 0) && rolePK != null && rolePK != 0;
    }

}
