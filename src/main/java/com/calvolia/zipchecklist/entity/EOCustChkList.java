/*
 * Customer checklist exposed as a UI row showing the override description, with its adjacent view
 * disabled and, unlike the catalog row, no row object attached.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.HWEntityObject;

public class EOCustChkList extends HWEntityObject {

    public String   	description;

    public String   	eoCustChkList_description;

    public FNUIEntity getFNUIEntity() {

        FNUIEntity uiEntity = new FNUIEntity();

        uiEntity.setDetail1(eoCustChkList_description);

        uiEntity.setPrimaryKey(primaryKey);

        uiEntity.setAdjViewDisabled(true);

        return uiEntity;
    }

}
