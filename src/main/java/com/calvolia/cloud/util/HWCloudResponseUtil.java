package com.calvolia.cloud.util;

import com.android.foundation.util.FNResponseUtil;

/**
 * The message map of the HW cloud apps; an app's own util extends it and adds its entries in loadAjaxMsgMap().
 */
public class HWCloudResponseUtil extends FNResponseUtil {
}
