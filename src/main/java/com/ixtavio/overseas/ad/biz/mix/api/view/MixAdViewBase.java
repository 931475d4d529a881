/*
 * Declares an empty abstract base type that holds no state or behavior of its own.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view;

public abstract class MixAdViewBase {

}
