/*
 * Points the shared file handler at checklist actions: EOSiteTask uploads update through one
 * multi-object action, and comments come from the eoTkCommentDetailArray key.
 */
package com.calvolia.zipchecklist.bean;

import com.calvolia.cloud.handler.BNEFileHandler;
import com.calvolia.zipchecklist.entity.EOSiteTask;

public class BNEFiles extends BNEFileHandler {
    @Override
    protected String entityUpdateActionId() {
        if (entity == EOSiteTask.class) {
            return "EOSiteTask_updateMultipleObjects";
        }
        // Other entities get no update action here, while postUploadActionID falls back to the
        // base class.
        return null;
    }

    @Override
    public String postUploadActionID() {
        if (entity == EOSiteTask.class) {
            return "EOSiteTask_updateMultipleObjects";
        }
        return super.postUploadActionID();
    }

    @Override
    public String commentArrayKey(){
        return "eoTkCommentDetailArray";
    }

}
