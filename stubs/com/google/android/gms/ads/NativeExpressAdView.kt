// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

/**
 * A banner, inflated from a layout. A requested ad arrives later on the main thread, as the SDK
 * delivers one: a blank ad with no video, announced to the adListener.
 */
class NativeExpressAdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var videoOptions: VideoOptions? = null
    val videoController = VideoController()
    var adListener: AdListener? = null

    /**
     * No ad size or unit ID is needed here; the SDK throws without them.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
