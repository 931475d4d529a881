/*
 * Declares a selection-based list loader with keyed in-memory caching and clearing.
 */
package com.heytap.common;

import java.util.List;

public interface PreferencesDataLoader<T> {

    List<T> get(String selection);

    PreferencesDataLoader<T> saveInMem(String key);

    void clear();
}
