/*
 * Customer role record whose JSON key eoRole_primaryKey fills eoRolePK, with equality that matches
 * either another role by key or a search string.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.google.gson.annotations.SerializedName;
import com.calvolia.foundation.HWEntityObject;

public class EOCustRole extends HWEntityObject {

    public String description;
    public String altaCustRole;
    @SerializedName("eoRole_primaryKey")
    public long eoRolePK;

   /**
    * A String argument matches when it is a case-insensitive substring of description, e.g. "cre"
    * matches "Crew".
    */
   @Override
    public boolean equals(Object object) {
        if (object instanceof EOCustRole) {
            return primaryKey == ((EOCustRole)object).primaryKey;
        } else if (object instanceof String) {
            return description.toLowerCase().contains(object.toString().toLowerCase());
        }
        return super.equals(object);
    }

    public boolean isCrew () {
        return description.equalsIgnoreCase("Crew");
    }
}
