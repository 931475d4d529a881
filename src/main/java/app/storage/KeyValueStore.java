/*
 * String-keyed store of string values; getValue takes a fallback default alongside the key.
 */
package app.storage;

public interface KeyValueStore {
    void deleteKey(String key);

    String getValue(String key, String defaultValue);

    void putValue(String key, String value);
}
