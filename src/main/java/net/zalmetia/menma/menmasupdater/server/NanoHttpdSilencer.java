/*
 * Switches off java.util.logging output for the shaded NanoHTTPD package logger and detaches it
 * from parent handlers.
 */
package net.zalmetia.menma.menmasupdater.server;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NanoHttpdSilencer {

    public static void silence() {
        Logger nanoLogger = Logger.getLogger("net.zalmetia.menma.menmasupdater.shadow.nanohttpd");
        nanoLogger.setLevel(Level.OFF);
        nanoLogger.setUseParentHandlers(false);
    }
}
