/*
 * Stand-in for Glide's DiskLruCacheFactory (see com.bumptech.glide.Glide): where downloads are
 * kept. The size is not enforced.
 */
package com.bumptech.glide.load.engine.cache;

public class DiskLruCacheFactory {
    public final String path;
    public final long size;

    public DiskLruCacheFactory(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
