/*
 * Customer role whose equals also matches a search String.
 */
package com.calvolia.zipchecklist.entity;

import com.calvolia.foundation.HWEntityObject;

public class EOCustRole extends HWEntityObject {
    public String description;

    @Override
    public boolean equals(Object o) {
        if (o instanceof EOCustRole){
            EOCustRole cmp = (EOCustRole)o;
            // Two roles are equal when their primary keys compare equal with ==.
            return primaryKey==(cmp.primaryKey);
        }else if (o instanceof String){
            // A String argument is a case-insensitive substring match on description, using the
            // default locale.
            return description.toLowerCase().contains(o.toString().toLowerCase());
        }
        else {
            return super.equals(o);
        }
    }
}
