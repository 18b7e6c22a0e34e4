/*
 * Entity read through HWApplication.currentUser by beans and screens; its site key is what
 * HWFragment.selectedObject copies into HWSelectedObject.ssPK for the screens' requests.
 */
package com.calvolia.foundation.entity;

import com.calvolia.foundation.HWEntityObject;

/**
 * The signed-in user as the server sends it at sign-in: name, role flags, the selected site's
 * counts, the cloud storage in use and the user's formats.
 */
public class EOCurrentUser extends HWEntityObject {

    public long eoEmpMainPK;
    /** The site the user works on. */
    public long eoSiteMainPK;
    public boolean isOwner;
    public int numOfUnReadMsgs;
    public long activeEmpCountForSelectedSite;
    /** The cloud storage the customer's files go to (e.g. "GOOGLE_DRIVE"), null when none. */
    public String cloudAdaptor;
    public EODefaultFormat defaultFormat;
    /** Whether the site still has the set-up wizard to go through (no checklists set up yet). */
    public boolean wizardPending;
    /**
     * The private fields have no setters here and are only read through the getters below.
     */
    private String title;
    private boolean isCrew;
    private boolean cloudConnected;
    private String userDateFormat;

    public String getTitle() {
        return title;
    }

    public boolean isCrew() {
        return isCrew;
    }

    public boolean isCloudConnected() {
        return cloudConnected;
    }

    /** The user's date pattern, e.g. "MM/dd/yyyy". */
    public String userDateFormat() {
        return userDateFormat;
    }
}
