/*
 * Checklist within a site day, with inherited header counters, links to its day, day category and
 * customer checklist, and its tasks.
 */
package com.calvolia.zipchecklist.entity;

import java.util.ArrayList;

public class EOSiteDayChklist extends EOChkSiteHdr {


    public  int     	endTime;
    public  double 	displayOrder;



    public EOChkSiteDayMain 	eoChkSiteDayMain;
    public EOSiteCategoty  		eoSiteDayCtgry;
    public EOCustChkList	     eoCustChkList;


    public ArrayList<EOSiteTask>  	eoSiteTaskArray = new ArrayList<EOSiteTask>();


}
