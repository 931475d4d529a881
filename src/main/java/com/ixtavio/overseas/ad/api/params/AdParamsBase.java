/*
 * An empty abstract base type for ad parameter classes.
 */
package com.ixtavio.overseas.ad.api.params;

public abstract class AdParamsBase {
}
