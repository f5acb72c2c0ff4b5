/*
 * Holds dev and production URLs; unless they are passed in directly, baseUrl and b2cUrl are picked
 * by isDevStage at construction.
 */
package com.lorranix.core

open class EndpointConfig(
    val isDevStage: Boolean = false,
    private val baseUrlDev: String,
    private val baseUrlProd: String,
    private val b2cUrlProd: String,
    private val b2cUrlDev: String,
    open val baseUrl: String = if (isDevStage) baseUrlDev else baseUrlProd,
    val b2cUrl: String = if (isDevStage) b2cUrlDev else b2cUrlProd
)
