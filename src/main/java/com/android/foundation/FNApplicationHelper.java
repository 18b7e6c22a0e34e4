/*
 * Gives static code the running FNApplication, which FNApplication.onCreate sets once; before
 * that, both getters return null.
 */
package com.android.foundation;

/**
 * Static access point to the running application object, set when the application is created.
 */
public class FNApplicationHelper {

    private static FNApplication application;

    static void setApplication(FNApplication app) {
        application = app;
    }

    public static FNApplication application() {
        return application;
    }

    public static <T extends FNApplication> T application(Class<T> cls) {
        // Throws ClassCastException when the running application is not of the asked type.
        return cls.cast(application);
    }
}
