/*
 * Holds an attachment upload result: the site task key, its comment detail and the task's file
 * list.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.entity.EOCommentDetail;

import java.util.ArrayList;

public class BNEFileData extends HWEntityObject {
  public long eoChkSiteTaskPK;
  public EOCommentDetail eoChkTaskCommentDetail;
  public ArrayList<BNEChkTaskFile> chkTaskFileArray;
}
