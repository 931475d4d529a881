/*
 * Keeps one shared, thread-safe set of strings on copy-on-write storage, reachable only through
 * INSTANCE.
 */
package com.heytap.httpdns.env;

import java.util.concurrent.CopyOnWriteArraySet;

public final class WhiteHttpPolicy extends CopyOnWriteArraySet<String> {

    public static final WhiteHttpPolicy INSTANCE = new WhiteHttpPolicy();

    /**
     * 设置为私有，不允许在外部进行初始化
     */
    private WhiteHttpPolicy() {
    }

    @Override
    public final boolean contains(Object obj) {
        // Null and String arguments go to the typed overload; any other type returns false without
        // touching the set.
        return (((obj == null) ? true : (obj instanceof String))
        ? contains((String) obj)
        : false);
    }

    public boolean contains(String str) {
        return super.contains(str);
    }

    @Override
    public final boolean remove(Object obj) {
        // Uses the same type filter as contains.
        return (((obj == null) ? true : (obj instanceof String))
        ? remove((String) obj)
        : false);
    }

    public boolean remove(String str) {
        return super.remove(str);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int size() {
        // Delegates to getSize, which calls super.size directly, so the two do not recurse.
        return getSize();
    }
}
