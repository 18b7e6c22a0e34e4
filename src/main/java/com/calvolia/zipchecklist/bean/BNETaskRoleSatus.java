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
     * numTask is checked first, so the Long rolePK is unboxed only when there are tasks. At that
     * point a null rolePK throws NullPointerException.
     */
    public boolean isRoleBased(){
        return (numTask > 0) && rolePK != 0;
    }

}
