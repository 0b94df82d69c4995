// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads

/** Told by a banner when its ad has arrived. */
open class AdListener {
    open fun onAdLoaded() {}
}
