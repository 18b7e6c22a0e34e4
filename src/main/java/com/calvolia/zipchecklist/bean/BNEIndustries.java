/*
 * Holds a list of EOIndustry records that starts empty instead of null.
 */
package com.calvolia.zipchecklist.bean;

import com.calvolia.foundation.HWObject;
import com.calvolia.zipchecklist.entity.EOIndustry;

import java.util.ArrayList;

public class BNEIndustries extends HWObject {
    public ArrayList<EOIndustry> industry = new ArrayList<>();
}
