/*
 * True for any non-null receiver; callable on a nullable type.
 */
package com.lorranix.util.extensions

fun Any?.isNotNull(): Boolean = this != null
