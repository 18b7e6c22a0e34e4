/*
 * Escalation record for a task, naming the escalated user and role, with the escalation time kept
 * as text and parsed to a timestamp on demand.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.FNTimestamp;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNTimeUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.entity.EOCustUser;

public class EOChkTaskEscalation extends HWEntityObject {

    public EOCustUser escalatedCustUser;
    public EOCustRole eoCustRole;
    public String busiDate;
    public String escalatedAt;
    @FNTransient
    private transient FNTimestamp fnEscalatedAt;
    public String formattedEscalatedAt;
    /**
     * Parses escalatedAt on the first call and caches the result, so later changes to escalatedAt
     * are not seen here.
     */
    public FNTimestamp fnEscalatedAt() {
        if (fnEscalatedAt == null) {
            fnEscalatedAt = FNTimeUtil.getTimestamp(escalatedAt);
        }
        return fnEscalatedAt;
    }
}
