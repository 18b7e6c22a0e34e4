/*
 * Counter fields shared by checklist headers; the site-day and day-checklist entities extend it.
 * The critical-task counters start at zero explicitly and the rest take Java's int default of
 * zero.
 */
package com.calvolia.zipchecklist.entity;

import com.calvolia.foundation.HWEntityObject;

public class EOChkSiteHdr extends HWEntityObject {


    public  int numCrtcTask =0;
    public  int numCrtcTaskCompleted=0;
    public  int numCrtcTaskNotCompleted=0;
    public  int numCrctAction;
    public  int numFollowup;
    public  int numFollowupAck;
    public  int numMandTask;
    public  int numMandTaskCompleted;
    public  int numMandTaskNotCompleted;
    public  int numTasks;
    public  int numTasksCompleted;
    public  int numTasksDelayed;



    /*********************************** FOR UI ************************************/

    public int ttlTasksCmpleted()            {
        // Delayed tasks count as completed here, e.g. 5 completed plus 2 delayed gives 7.
        return numTasksCompleted + numTasksDelayed;
    }


}
