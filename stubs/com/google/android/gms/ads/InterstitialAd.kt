// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * A full-screen ad. A requested ad arrives later on the main thread, as the SDK delivers one, and
 * counts as loaded until show() uses it up; it is blank, so show() displays nothing.
 */
class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    /**
     * Always succeeds without checking adUnitId, which the SDK requires to be set before loadAd.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { isLoaded = true }
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            Log.d("Ads", "Interstitial $adUnitId shown over ${context.javaClass.simpleName}.")
        }
    }
}
