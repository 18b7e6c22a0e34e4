/*
 * Plain holder of sign-in input; it is not an HWObject, so it cannot be put into a Bundle as a
 * parcelable.
 */
package com.calvolia.foundation.bean;

/**
 * What the user signs in with: an e-mail and password, or an employee id and PIN
 * (isEmpIdLogin); supportId is the customer's e-mail a support user signs in for.
 */
public class BNELoginCredentials {

    public String loginId;
    public String password;
    public boolean isEmpIdLogin;
    public String supportId;
    /** The menu to open after sign-in instead of the default one. */
    public String defaultMenuID;

    public BNELoginCredentials(String loginId, String password) {
        // Two arguments mean the e-mail and password sign-in.
        this(loginId, password, false);
    }

    /**
     * supportId and defaultMenuID are not set here and stay null until assigned.
     */
    public BNELoginCredentials(String loginId, String password, boolean isEmpIdLogin) {
        this.loginId = loginId;
        this.password = password;
        this.isEmpIdLogin = isEmpIdLogin;
    }
}
