/*
 * Stand-in for the cloud-config client's column-order annotation on config entities.
 */
package com.heytap.nearx.tangramconfig.anotation

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
