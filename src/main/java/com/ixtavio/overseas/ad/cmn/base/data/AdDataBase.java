package com.ixtavio.overseas.ad.cmn.base.data;

/**
 * Empty abstract base; declares no members for subclasses to implement.
 */
public abstract class AdDataBase {
}
