package com.calvolia.foundation;

/**
 * Constants shared by the HW framework.
 */
public class HWConstants {

    /** Selection argument ("key = ?") of the shared-device record in the app's content provider. */
    public static final String[] SELECTION_ARG_SHAREDDEVICE = {"EOSharedDevice"};
}
