/*
 * Holds a site's follow-up and corrective task lists, both starting empty, which BNETaskDetail
 * counts by size.
 */
package com.calvolia.zipchecklist.bean;

import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;

public class BNESiteTask {
    public ArrayList<EOSiteTask> followUpTasks = new ArrayList<>();
    public ArrayList<EOSiteTask> crctTasks = new ArrayList<>();

}
