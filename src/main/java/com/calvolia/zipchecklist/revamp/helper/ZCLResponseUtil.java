/*
 * Adds the add-comment action to the inherited action-to-message table with the value 0, after the
 * base entries are loaded.
 */
package com.calvolia.zipchecklist.revamp.helper;

import com.calvolia.cloud.util.HWCloudResponseUtil;

public class ZCLResponseUtil extends HWCloudResponseUtil {
    @Override
    protected void loadAjaxMsgMap() {
        super.loadAjaxMsgMap();
        addToMap(ZCLAjaxActionIID.ADD_COMMENT, 0);
    }


}
