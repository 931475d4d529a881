/*
 * Declares an empty abstract type with no members or behavior.
 */
package com.ixtavio.ad.overseas.base.utils;

public abstract class UtilsBase {
}
