package com.heytap.common;

import S2.a_2;
import S2.l_2;

/**
 * 数据库查询后的缓存接口
 */
public interface DatabaseCacheLoader<T> extends GetLoader<T> {

    /**
     * 内存缓存，指定一个key来缓存查询的结果
     */
    DatabaseCacheLoader<T> saveInMem(String key);

    /**
     * 清除内存缓存
     */
    void clearInMem();

    /**
     * 查询之后，根据查询出来的数据过期状态drop对应的内容
     */
    DatabaseCacheLoader<T> dropIfExpire(a_2 block, l_2 onDrop);
}
