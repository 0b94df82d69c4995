// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads

/** A request for one ad; it carries nothing here. */
class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
