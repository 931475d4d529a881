/*
 * Stand-in for Glide's LruResourceCache (see com.bumptech.glide.Glide): a memory cache size.
 */
package com.bumptech.glide.load.engine.cache;

public class LruResourceCache {
    public LruResourceCache(long size) {
    }
}
