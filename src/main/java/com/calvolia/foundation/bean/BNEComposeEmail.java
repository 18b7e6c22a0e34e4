/*
 * Bean handed to the share-compose screen; as an HWObject it travels in a Bundle as its class name
 * and JSON. The constructor takes what every share needs, while subject and the label and display
 * fields are set afterwards and stay null until then.
 */
package com.calvolia.foundation.bean;

import com.calvolia.foundation.HWObject;
import com.calvolia.foundation.entity.EOCustUser;

import java.util.ArrayList;

/**
 * What the share-compose screen needs: the users to pick recipients from, the action that shares
 * the record (actionId, objectPK), whether e-mail is offered, the subject, the message shown when
 * it is done and the labelled lines that describe the record.
 */
public class BNEComposeEmail extends HWObject {

    public ArrayList<EOCustUser> users;
    public String actionId;
    public boolean enableEmailFlag;
    /**
     * A boxed Long, so it may be null where no record is named.
     */
    public Long objectPK;
    public String successMessage;
    public String subject;
    public String freqTypeIID;
    public String label2;
    public String displayString2;
    public String label3;
    public String displayString3;

    public BNEComposeEmail(ArrayList<EOCustUser> users, String actionId, boolean enableEmailFlag, Long objectPK, String successMessage) {
        this.users = users;
        this.actionId = actionId;
        this.enableEmailFlag = enableEmailFlag;
        this.objectPK = objectPK;
        this.successMessage = successMessage;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
