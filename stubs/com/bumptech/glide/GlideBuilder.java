/*
 * Stand-in for Glide's GlideBuilder (see Glide): the cache settings Glide.init applies.
 */
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public final class GlideBuilder {
    DiskLruCacheFactory diskCache;

    public GlideBuilder setDiskCache(DiskLruCacheFactory diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    /**
     * The stand-in keeps no decoded images in memory.
     */
    public GlideBuilder setMemoryCache(LruResourceCache memoryCache) {
        return this;
    }
}
