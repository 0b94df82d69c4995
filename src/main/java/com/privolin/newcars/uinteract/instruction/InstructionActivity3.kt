/*
 * Runs the third instruction screen: onCreate inflates the step layout, wires the back and next
 * buttons and prepares a native express banner and an interstitial, and onStart then requests both
 * ads each time the screen becomes visible. Pressing next shows a loading overlay and goes to
 * InstructionActivity4 at once if the interstitial is ready. Otherwise it requests a new load,
 * waits three seconds on a Timer, then moves on and shows the interstitial only if it arrived in
 * time. The timer field is shared by goToTheNextPage and onDestroy so that a pending jump is
 * dropped when the screen is torn down.
 */
package com.privolin.newcars.uinteract.instruction

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.privolin.newcars.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions

import java.util.Timer
import java.util.TimerTask

/**
 * Third instruction step. It leads to InstructionActivity4 and shows an interstitial on the way
 * when one has loaded.
 */
class InstructionActivity3 : AppCompatActivity() {
    /**
     * Created in initAds during onCreate, which always runs before onStart and before any button
     * press, so those later uses find it initialized.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private var dialog: AlertDialog? = null
    private lateinit var mVideoController: VideoController
    /**
     * Holds the pending delayed jump; it stays null until next is pressed while no interstitial is
     * ready, and each such press replaces it.
     */
    private var timer: Timer? = null

    /**
     * Runs after onCreate and again on every later start, so coming back to this step requests a
     * fresh interstitial and a fresh banner.
     */
    override fun onStart() {
        super.onStart()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        val mAdView = findViewById<NativeExpressAdView>(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step3)
        // Calls the superclass back handling directly, so this step closes the same way the system
        // back key would close it.
        findViewById<AppCompatButton>(R.id.button_back).setOnClickListener {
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
        // The ad unit id has to be set here, before onStart calls loadAd on the interstitial.
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)
        // Video creatives in the banner begin without sound.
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
        // Cancels a pending delayed jump so it cannot start the next step after this screen is
        // gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun goToTheNextPage() {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        // Drops an earlier scheduled jump, so pressing next twice during the wait leaves only one
        // timer that can open the next step.
        timer?.cancel()
        if (mInterstitialAd.isLoaded) {
            // The next step is started first and the interstitial is shown right after it.
            startActivity(Intent(this, InstructionActivity4::class.java))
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
                                this@InstructionActivity3,
                                InstructionActivity4::class.java
                            )
                        )
                        // Checked again because the load requested below may have finished during
                        // the wait; if it has not, the user moves on without an ad.
                        if (mInterstitialAd.isLoaded) {
                            mInterstitialAd.show()
                        }
                        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                    }
                }
            }, 3000)
            // Requested after scheduling, so loading overlaps the three-second wait.
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

}
