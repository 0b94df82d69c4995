// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads

/** The video of a banner's ad. The stand-in's ads are blank, so none holds a video. */
class VideoController {
    var videoLifecycleCallbacks: VideoLifecycleCallbacks? = null
        private set

    fun setVideoLifecycleCallbacks(callbacks: VideoLifecycleCallbacks) {
        videoLifecycleCallbacks = callbacks
    }

    /**
     * Fixed here; the SDK answers per loaded ad.
     */
    fun hasVideoContent() = false

    open class VideoLifecycleCallbacks {
        open fun onVideoEnd() {}
    }
}
