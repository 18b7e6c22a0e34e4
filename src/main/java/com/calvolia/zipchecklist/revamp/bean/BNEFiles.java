/*
 * Adapts the shared file-upload bean to checklist site tasks. Each override defers entirely to the
 * parent when isOldChecklistHACCP holds. Otherwise, when entity is BNESiteTaskSetup, it supplies
 * its own action ids, request maps and result types. Pre- and post-upload share one action id and
 * build the same map from bneSiteTaskSetup, while a delete sends the task file detail key found
 * through getPK. For other entities most overrides fall back to the parent, but commentArrayKey,
 * entityUpdateActionId and preDeleteObjHash return null or an empty map instead.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.calvolia.foundation.entity.EOCommentDetail;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BNEFiles extends com.calvolia.zipchecklist.bean.BNEFiles {

  /**
   * These strings become the keys of the request maps built below.
   */
  public static final String ARG_EOCHKSITETASKPK = "eoChkSiteTaskPK";
  public static final String ARG_EOSITEDAYCHKLISTPK = "eoSiteDayChklistPK";
  public static final String ARG_EOCUSTCHKTASKSETUPPK = "eoCustChkTaskSetupPK";
  public static final String ARG_BUSIDATE = "busiDate";
  public static final String ARG_ISONDEMAND = "isOnDemand";
  public static final String ARG_EOCHKTASKFILEDETAILPK = "eoChkTaskFileDetailPK";

  /**
   * Must be set before any upload map, delete map or getPK call for a BNESiteTaskSetup entity,
   * because those read it without a null check.
   */
  public BNESiteTaskSetup bneSiteTaskSetup;

  /**
   * Outside the two old checklist apps, no comment array key is used at all.
   */
  @Override public String commentArrayKey() {
    if(isOldChecklistHACCP())
      return super.commentArrayKey();

    return null;
  }

  @Override protected String entityUpdateActionId() {
    if(isOldChecklistHACCP())
      return super.entityUpdateActionId();

    if(entity == BNESiteTaskSetup.class)
      return "HWZipChecklistBean_uploadAttachment";

    return null;
  }

  @Override public String preUploadActionID() {
    if(isOldChecklistHACCP())
      return super.preUploadActionID();

    if(entity == BNESiteTaskSetup.class)
      return "HWZipChecklistBean_uploadAttachment";

    return super.preUploadActionID();
  }

  @Override public String postUploadActionID() {
    if(isOldChecklistHACCP())
      return super.postUploadActionID();

    if(entity == BNESiteTaskSetup.class)
      return "HWZipChecklistBean_uploadAttachment";
    return super.postUploadActionID();
  }

  @Override public String deleteActionID() {
    if(isOldChecklistHACCP())
      return super.deleteActionID();

    if(entity == BNESiteTaskSetup.class)
      return "HWZipChecklistBean_deleteEOChkSiteFile";

    return super.deleteActionID();
  }

  /**
   * Marks the call as an update, then adds task keys to the parent's map; eoChkSiteTaskPK is added
   * only when positive, so a task without a saved key is sent without it.
   */
  @Override public Map<String, Object> preUploadObjHash(List<Map<String, Object>> filesMap) {
    if(isOldChecklistHACCP())
      return super.preUploadObjHash(filesMap);

    if(entity == BNESiteTaskSetup.class){
      isUpdate = true;
      Map<String, Object> objHash = super.preUploadObjHash(filesMap);

      if(bneSiteTaskSetup.eoChkSiteTaskPK > 0)
        objHash.put(ARG_EOCHKSITETASKPK,bneSiteTaskSetup.eoChkSiteTaskPK);

      objHash.put(ARG_ISONDEMAND,bneSiteTaskSetup.isOnDemand);
      objHash.put(ARG_EOSITEDAYCHKLISTPK,bneSiteTaskSetup.eoSiteDayChklistPK);
      objHash.put(ARG_EOCUSTCHKTASKSETUPPK,bneSiteTaskSetup.eoCustChkTaskSetupPK);
      // busiDate is always the current date in server format, not a date taken from the task.
      objHash.put(ARG_BUSIDATE,currentDate().toServerFormat());

      return objHash;
    }

    return super.preUploadObjHash(filesMap);
  }

  /**
   * Adds the same task keys as preUploadObjHash, this time on top of the parent's post-upload map.
   */
  @Override public Map<String, Object> postUploadObjHash(List<Map<String, Object>> filesMap) {
    if(isOldChecklistHACCP())
      return super.postUploadObjHash(filesMap);

    if(entity == BNESiteTaskSetup.class){
      isUpdate = true;
      Map<String, Object> objHash = super.postUploadObjHash(filesMap);

      if(bneSiteTaskSetup.eoChkSiteTaskPK > 0)
        objHash.put(ARG_EOCHKSITETASKPK,bneSiteTaskSetup.eoChkSiteTaskPK);

      objHash.put(ARG_ISONDEMAND,bneSiteTaskSetup.isOnDemand);
      objHash.put(ARG_EOSITEDAYCHKLISTPK,bneSiteTaskSetup.eoSiteDayChklistPK);
      objHash.put(ARG_EOCUSTCHKTASKSETUPPK,bneSiteTaskSetup.eoCustChkTaskSetupPK);
      objHash.put(ARG_BUSIDATE,currentDate().toServerFormat());

      return objHash;
    }

    return super.postUploadObjHash(filesMap);
  }

  @Override public Map<String, Object> preDeleteObjHash() {
    if(isOldChecklistHACCP())
      return super.preDeleteObjHash();

    // Capacity 2 matches the two keys added below; other entities get this map back empty.
    Map<String, Object> objHash = new HashMap<>(2);

    if(entity == BNESiteTaskSetup.class){
      // The selected file's key is translated to its task file detail key: a file with key 50
      // listed under detail 7 sends 7.
      objHash.put(ARG_EOCHKTASKFILEDETAILPK,getPK(selectedFile.primaryKey));
      objHash.put(ARG_BUSIDATE,currentDate().toServerFormat());
    }

    return objHash;
  }

  // Maps a file's primary key to the primary key of its task file detail, if any
  private long getPK(long primaryKey) {
    // Returns the first detail in list order whose file key matches; with no match, the file key
    // itself is returned unchanged.
    for (BNEChkTaskFile bneChkTaskFile : bneSiteTaskSetup.eoChkTaskFileDetailArray) {
      if(bneChkTaskFile.eoFile.primaryKey == primaryKey)
        return bneChkTaskFile.primaryKey;
    }

    return primaryKey;
  }

  /**
   * For site tasks, upload responses are parsed as BNEFileData.
   */
  @Override public Type uploadResultEntity(boolean postUpload) {
    if(isOldChecklistHACCP())
      return super.uploadResultEntity(postUpload);

    if(entity == BNESiteTaskSetup.class){
     return BNEFileData.class;
    }
    else return super.uploadResultEntity(postUpload);
  }

  /**
   * For site tasks, delete responses are parsed as a comment detail.
   */
  @Override public Type deleteResultEntity() {
   if(isOldChecklistHACCP())
      return super.deleteResultEntity();

    if(entity == BNESiteTaskSetup.class){
      return EOCommentDetail.class;
    }
    else return super.deleteResultEntity();
  }

  /**
   * True when the application's main key is 3 or 11, in which case every override behaves exactly
   * as the parent does.
   */
  private boolean isOldChecklistHACCP() {
    long appMainPk = hwApplication().eoAppMainPk();
    return (appMainPk == 3L
            || appMainPk == 11L);

  }
}
