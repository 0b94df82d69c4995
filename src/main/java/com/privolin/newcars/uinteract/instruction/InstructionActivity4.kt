/*
 * Runs the fourth instruction screen and ends the instruction sequence by opening
 * DownloadModActivity. onCreate sets up the buttons, a muted native express banner and an
 * interstitial, and onStart asks for both ads whenever the screen is shown. The next button shows
 * the loading overlay and opens the download screen with the interstitial when one is loaded.
 * Otherwise it requests another load and navigates three seconds later, showing the ad only if it
 * became ready in that time. The timer field links goToTheNextPage and onDestroy.
 */
package com.privolin.newcars.uinteract.instruction

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.privolin.newcars.R
import com.privolin.newcars.uinteract.download.DownloadModActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions

import java.util.Timer
import java.util.TimerTask

/**
 * Fourth instruction step; its next button leads to the download screen and may show an
 * interstitial on the way.
 */
class InstructionActivity4 : AppCompatActivity() {
    /**
     * Initialized in initAds from onCreate, which precedes onStart and every button press.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController
    /**
     * Null until a next press finds no loaded interstitial; then it holds that press's delayed
     * jump.
     */
    private var timer: Timer? = null

    override fun onStart() {
        super.onStart()
        // Repeats on every start, so each return to this screen asks for new ads.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        val mAdView = findViewById<NativeExpressAdView>(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step4)
        findViewById<AppCompatButton>(R.id.button_back).setOnClickListener {
            // Runs the superclass back handling, so this step closes as if the system back key had
            // been pressed.
            super.onBackPressed()
        }
        findViewById<AppCompatButton>(R.id.button_next).setOnClickListener {
            goToTheNextPage()
        }
        initAds()
    }

    private fun initAds() {
        val mAdView = findViewById<NativeExpressAdView>(R.id.adView)
        mAdView.visibility = View.VISIBLE
        mInterstitialAd = InterstitialAd(this)
        // The ad unit id must be set before the loadAd call in onStart.
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)
        findViewById<NativeExpressAdView>(R.id.adView).videoOptions =
            VideoOptions.Builder().setStartMuted(true).build()

        mVideoController = findViewById<NativeExpressAdView>(R.id.adView).videoController

        mVideoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                Log.d("MYLOG", "Video playback is finished.")
                super.onVideoEnd()
            }
        });
        findViewById<NativeExpressAdView>(R.id.adView).adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Check if the ad contains a video asset.
                if (mVideoController.hasVideoContent()) {
                    Log.d("MYLOG", "Received an ad that contains a video asset.")
                } else {
                    Log.d("MYLOG", "Received an ad that does not contain a video asset.")
                }
            }
        }
    }


    override fun onDestroy() {
        // Stops a pending jump so it cannot open the download screen after this activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    private fun goToTheNextPage() {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        // Only the most recent press keeps a live timer, so repeated presses open the download
        // screen once.
        timer?.cancel()
        if (mInterstitialAd.isLoaded) {
            // The download screen starts first, and the interstitial is shown immediately after.
            startActivity(Intent(this, DownloadModActivity::class.java))
            mInterstitialAd.show()
            findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
        } else {
            Log.d("INTER_LOG", "The interstitial wasn't loaded yet.")
            // Give the interstitial a few seconds to load, then move on either way.
            Timer().also { timer = it }.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        startActivity(
                            Intent(
                                this@InstructionActivity4,
                                DownloadModActivity::class.java
                            )
                        )
                        // The load requested below may have finished during the wait; if not,
                        // navigation goes ahead without an ad.
                        if (mInterstitialAd.isLoaded) {
                            mInterstitialAd.show()
                        }
                        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                    }
                }
            }, 3000)
            // Sent after scheduling, so the ad loads while the three seconds pass.
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

}
