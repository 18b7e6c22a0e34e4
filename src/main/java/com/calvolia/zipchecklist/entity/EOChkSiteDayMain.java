/*
 * One site's checklist data for a business date, with inherited task counters and lists of tasks,
 * day categories and day checklists, each list starting empty rather than null.
 */
package com.calvolia.zipchecklist.entity;

import com.calvolia.foundation.entity.EOSiteMain;

import java.util.ArrayList;

public class EOChkSiteDayMain extends EOChkSiteHdr {

    public String    	busiDate;
    public EOSiteMain 	eoSiteMain;


    public ArrayList<EOSiteTask>  	eoSiteTaskArray = new ArrayList<EOSiteTask>();
    public ArrayList<EOSiteCategoty>  	eoSiteDayCtgryArray = new ArrayList<EOSiteCategoty>();
    public ArrayList<EOSiteDayChklist>  	eoSiteDayChklistArray = new ArrayList<EOSiteDayChklist>();

}
