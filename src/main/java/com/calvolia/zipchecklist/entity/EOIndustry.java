/*
 * Industry with its sub-industries and an icon, which is looked up by a key derived from the
 * description.
 */
package com.calvolia.zipchecklist.entity;

import android.graphics.drawable.Drawable;

import com.android.foundation.resource.FNResources;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.HWEntityObject;

import java.util.ArrayList;
import java.util.Locale;

public class EOIndustry extends HWEntityObject {

    public double 	displayOrder;
    public String 	description;
    public ArrayList<EOSubIndustry> eoSubIndustryArray = new ArrayList<EOSubIndustry>();
    private transient Drawable imageDrawable;

    public Drawable imageDrawable() {
        // The icon is resolved once and cached; the field is transient, so it is rebuilt after
        // deserialization.
        if (imageDrawable == null) {
            int img = FNResources.drawable.get(resolveDescription()+"_eoindustry");
            // A lookup result below 1 means no matching drawable, so the generic others icon is
            // used instead.
            if (img < 1) {
                img = FNResources.drawable.get("others_eoindustry");
            }
            imageDrawable = FNUIUtil.getDrawable(img);
        }
        return imageDrawable;
    }

    public ArrayList<EOSubIndustry> sortedEOSubIndustryArray() {
        // Sorts the list in place by displayOrder and returns that same list.
        FNListSort.sort(eoSubIndustryArray,"displayOrder");
        return eoSubIndustryArray;
    }

    public EOSubIndustry defaultSubIndustry() {
        // Requires a non-empty sub-industry list.
        return eoSubIndustryArray.get(0);
    }

    private String resolveDescription() {
        String temp = "";
        String[] tempArr = (description.split(" "));
        // One word gives the whole word lowercased; several words give their first letters, e.g.
        // "Food Service" becomes "fs", so the icon key is fs_eoindustry.
        if (tempArr.length == 1) {
            temp = tempArr[0].toLowerCase(Locale.US);
        } else {
            for (String str : tempArr) {
                temp += str.substring(0, 1).toLowerCase(Locale.US);
            }
        }
        return temp;
    }

}
