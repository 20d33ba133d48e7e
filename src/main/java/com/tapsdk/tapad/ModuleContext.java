/*
 * One shared object whose loggingEnabled flag switches the module's logging.
 */
package com.tapsdk.tapad;

/** State shared by the device-id module; also its lock. */
public class ModuleContext {
    public boolean loggingEnabled;
}
