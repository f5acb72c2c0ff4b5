/*
 * Stand-in for com.redmadrobot:input-mask-android (not served): only the members the app calls.
 */
package com.redmadrobot.inputmask.helper

/**
 * How a mask is chosen among several. The app gives one mask, so the strategy only names the
 * library's choice.
 */
enum class AffinityCalculationStrategy {
    PREFIX
}
