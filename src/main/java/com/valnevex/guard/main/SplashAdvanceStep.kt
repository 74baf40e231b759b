/*
 * Module-internal function that forwards to the given SplashActivity's runSplashStep and adds
 * nothing.
 */
package com.valnevex.guard.main

internal fun advanceSplashStep(activity: SplashActivity) {
    activity.runSplashStep()
}
