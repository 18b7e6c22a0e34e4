/*
 * Customer corrective action with a description, plus a checked flag kept only in memory for
 * selection and marked transient so serialization skips it.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.FNTransient;
import com.calvolia.foundation.HWEntityObject;

public class EOCustCorrectiveAction extends HWEntityObject {

    public boolean isActive;
    public String description;
    @FNTransient
    private transient boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
