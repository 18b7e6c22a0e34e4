/*
 * Holds one app-wide supplier. fileHandler() calls it anew each time, so with the default supplier
 * every operation gets a fresh handler with an empty file list.
 */
package com.calvolia.cloud.handler;

import java.util.function.Supplier;

/**
 * Makes the app's file handler. The app registers its handler when it starts; until then a plain
 * {@link BNEFileHandler} is made.
 */
public class BNEFileHandlerFactory {

    private static Supplier<? extends BNEFileHandler> handlers = BNEFileHandler::new;

    public static void register(Supplier<? extends BNEFileHandler> handlerSupplier) {
        handlers = handlerSupplier;
    }

    /** A new handler for one upload, download or delete. */
    public static BNEFileHandler fileHandler() {
        return handlers.get();
    }
}
