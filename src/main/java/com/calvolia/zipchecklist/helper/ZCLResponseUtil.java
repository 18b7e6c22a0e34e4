/*
 * Adds the add-comment action to the inherited ajax message map after the base entries load.
 */
package com.calvolia.zipchecklist.helper;

import com.calvolia.cloud.util.HWCloudResponseUtil;

public class ZCLResponseUtil extends HWCloudResponseUtil {

	@Override
	protected void loadAjaxMsgMap() {
		super.loadAjaxMsgMap();
		addToMap(ZCLAjaxActionIID.ADD_COMMENT, 0);
	}

}
