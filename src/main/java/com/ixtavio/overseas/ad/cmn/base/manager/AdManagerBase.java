/*
 * Declares an empty abstract base class with no members.
 */
package com.ixtavio.overseas.ad.cmn.base.manager;

public abstract class AdManagerBase {
}
