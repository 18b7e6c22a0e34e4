/*
 * Entity of another user of the customer; EOCommentDetail compares its primaryKey with the
 * signed-in user's, and BNEComposeEmail lists it as a recipient.
 */
package com.calvolia.foundation.entity;

import com.calvolia.foundation.HWEntityObject;

/**
 * A user of the customer: name, picture and role, as shown on comments, tasks and share lists.
 */
public class EOCustUser extends HWEntityObject {

    public String title;
    /** URL of the user's picture. */
    public String objUrl;
    public String custRoleForUser;

    public String getTitle() {
        return title;
    }
}
