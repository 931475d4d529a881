/*
 * Marker annotation for fields and type parameters. It has no members and, with SOURCE retention,
 * is dropped at compile time.
 */
package com.ixtavio.overseas.ad.strategy.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface CreativeEnum {
}
