// Stand-in (stubs/) for the installer framework's Log: the build log.
package com.installshield.util;

/** Receives build events; type is e.g. "err" or "msg1". */
public interface Log {
    void logEvent(Object source, String type, Object message);
}
