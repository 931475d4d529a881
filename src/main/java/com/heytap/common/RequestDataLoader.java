package com.heytap.common;

import S2.a_2;

/**
 * 从服务器请求后的缓存接口
 */
public interface RequestDataLoader<T> extends GetLoader<T> {

    /**
     * 内存缓存，指定一个key来缓存查询的结果
     */
    RequestDataLoader<T> saveInMem(String key);

    /**
     * 查询之后的缓存有效期，过期则丢弃查询到的数据
     */
    RequestDataLoader<T> expireIf(a_2 expireBlock);

    /**
     * 清除内存缓存
     */
    void clear();
}
