/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.ixtavio.overseas.ad.api;

public abstract class AdApiBase {

}
