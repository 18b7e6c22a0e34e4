/*
 * Catalog entry for a corrective action whose description is returned without nulls and wrapped
 * into a list row entity.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.HWEntityObject;

public class EOCorrectiveActionCatalog extends HWEntityObject {

    public boolean isActive;
    public String description;

    public String getCorractiveDsc(){
        return ((isNonEmptyStr(description)) ? description : "");
    }

    /**
     * Detail1 carries the description, and the row object keeps this entity so a selected row
     * leads back to it.
     */
    public FNUIEntity getcorrectiveDataDetail() {
        FNUIEntity uiCorrectiveEntity = new FNUIEntity();
        uiCorrectiveEntity.setPrimaryKey(primaryKey);
        uiCorrectiveEntity.setDetail1(getCorractiveDsc());
        uiCorrectiveEntity.setRowObject(this);
        return uiCorrectiveEntity;
    }
}
