/*
 * Pairs an EOFile with a createdAt string; BNEFiles matches files through it.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.calvolia.cloud.entity.EOFile;
import com.calvolia.foundation.HWEntityObject;

public class BNEChkTaskFile extends HWEntityObject {
    public EOFile eoFile;
    public String createdAt;

}
