/*
 * Corrective-action catalog entry whose description is exposed as a UI row; the row's detail text
 * goes through getCorractiveDsc, so a description that isNonEmptyStr rejects shows as an empty
 * string.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.HWEntityObject;

public class EOCorrectiveActionCatalog  extends HWEntityObject {


    public String   description;

    public boolean isActive;




    /**************** FOR UI *************************************/
    public FNUIEntity getcorrectiveDataDetail () {
        FNUIEntity uiEntity = new FNUIEntity();
        uiEntity.setPrimaryKey(primaryKey);
        uiEntity.setDetail1(getCorractiveDsc());


        // Attaches this entity to the row so whoever consumes the row can reach the catalog entry.
        uiEntity.setRowObject(this);
        return uiEntity;
    }


    public String getCorractiveDsc() {

        if (isNonEmptyStr(description)) {

            return description;

        } else {

            return "";
        }

    }
}
