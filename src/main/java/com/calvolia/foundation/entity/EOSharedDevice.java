/*
 * Plain record kept in the content provider under the key EOSharedDevice
 * (HWConstants.SELECTION_ARG_SHAREDDEVICE); it is not an entity and carries no primary key.
 */
package com.calvolia.foundation.entity;

/**
 * The shared-device record kept in the app's content provider: the site the device is shared at
 * and how its employees sign in there.
 */
public class EOSharedDevice {

    public String siteName;
    /** Employees sign in with their employee id. */
    public boolean allowEmpIDLogin;
    /** Employees sign in with their PIN only, without the e-mail sign-in. */
    public boolean pinBasedLogin;

    public boolean enablePinBasedLogin() {
        return pinBasedLogin;
    }
}
