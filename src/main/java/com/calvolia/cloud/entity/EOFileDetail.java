/*
 * Wraps one EOFile so a record's attachment list can carry it.
 */
package com.calvolia.cloud.entity;

import com.calvolia.foundation.HWEntityObject;

/**
 * A file attached to a record: the detail's own key and the file.
 */
public class EOFileDetail extends HWEntityObject {

    public EOFile eoFile;
}
