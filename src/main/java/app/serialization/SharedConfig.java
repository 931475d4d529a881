/*
 * Holds one process-wide SerialRegistry, built once at class load from five Defaults.empty()
 * values and returned by getShared.
 */
package app.serialization;

import util.Defaults;

public abstract class SharedConfig {
    private static final SerialRegistry shared = new SerialRegistryImpl(Defaults.empty(), Defaults.empty(), Defaults.empty(), Defaults.empty(), Defaults.empty());

    public static final SerialRegistry getShared() {
        return shared;
    }
}
