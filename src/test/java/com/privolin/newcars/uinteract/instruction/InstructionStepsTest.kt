/*
 * Drives the instruction screens under Robolectric: launch() turns an intent, or the launcher's,
 * into a set-up activity, so later screens are reached only through intents earlier ones really
 * started. Tests click buttons, then check the started activity, the ad stubs' logs and the
 * loading overlay. checkNext() pins how Next behaves: with an interstitial loaded the next screen
 * opens at once; with none the overlay shows and the screen opens only after at least three
 * seconds.
 */
package com.privolin.newcars.uinteract.instruction

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.NativeExpressAdView
import com.privolin.newcars.R
import com.privolin.newcars.uinteract.download.DownloadModActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InstructionStepsTest {
    /**
     * The tests expect this under MYLOG after each banner ad arrives, since the stub ads never
     * carry video.
     */
    private val noVideo = "Received an ad that does not contain a video asset."

    /** Starts the activity that an intent names, as Android does; no intent: the launcher's. */
    private fun launch(intent: Intent? = null) = RuntimeEnvironment.getApplication().let { app ->
        val start = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Class.forName gives Class<*>, making this cast unchecked; setup() runs create, start and
        // resume.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(start.component!!.className) as Class<Activity>, start).setup()
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Pops the oldest recorded start, so each start is seen only once; null when none is left.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    private fun nextFromStep3() = launch().get().let { click(it, R.id.button_next); shadowOf(it).nextStartedActivity }

    /** Next with an interstitial loaded, then again with none; returns what the wait started. */
    private fun checkNext(activity: Activity, next: Class<*>): Intent {
        val overlay = activity.findViewById<View>(R.id.loadingLayout)
        val shown = "Interstitial ${activity.getString(R.string.ad_id_interstitial)} shown over ${activity.javaClass.simpleName}."
        // An interstitial has loaded by now, so Next shows it and opens the screen without the
        // overlay.
        click(activity, R.id.button_next)
        assertEquals(next.name, started(activity))
        assertEquals(listOf(shown), logs("Ads"))
        assertEquals(View.GONE, overlay.visibility)

        val pressed = System.nanoTime()
        click(activity, R.id.button_next)
        assertEquals(View.VISIBLE, overlay.visibility)
        var intent: Intent? = null
        // Polls for up to ten real seconds, idling the main looper each time so posted work can
        // run.
        while (intent == null && System.nanoTime() - pressed < 10_000_000_000L) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(activity).nextStartedActivity
        }
        // The wait lasts three seconds or more, and the second entry shows a fresh interstitial
        // was loaded and shown before leaving.
        assertTrue(System.nanoTime() - pressed >= 3_000_000_000L)
        assertEquals(next.name, intent!!.component!!.className)
        assertEquals(listOf(shown, shown), logs("Ads"))
        assertEquals(View.GONE, overlay.visibility)
        return intent
    }

    @Test
    fun startOpensStep3AndRequestsItsAdsOnEveryReturn() {
        val controller = launch()
        val activity = controller.get()
        assertTrue(activity is InstructionActivity3)
        val adView = activity.findViewById<NativeExpressAdView>(R.id.adView)
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingLayout).visibility)
        assertEquals(listOf(noVideo), logs("MYLOG"))
        // The stubs never play video, so the callback the activity registered is fired by hand; !!
        // fails if none was set.
        adView.videoController.videoLifecycleCallbacks!!.onVideoEnd()
        assertEquals(listOf(noVideo, "Video playback is finished."), logs("MYLOG"))

        click(activity, R.id.button_next)
        // Leaving for step 4 and coming back must request a new banner, whose arrival after idle()
        // logs noVideo again.
        controller.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(noVideo, logs("MYLOG").last())
        // Drops the step 4 start from the first press, so only the second press is checked.
        shadowOf(activity).clearNextStartedActivities()
        click(activity, R.id.button_next)
        assertEquals(InstructionActivity4::class.java.name, started(activity))
    }

    @Test
    fun step3NextOpensStep4() {
        checkNext(launch().get(), InstructionActivity4::class.java)
    }

    @Test
    fun step4OpensAndItsNextOpensTheDownloadScreen() {
        val step4 = launch(nextFromStep3()).get()
        assertTrue(step4 is InstructionActivity4)
        assertEquals(View.VISIBLE, step4.findViewById<View>(R.id.adView).visibility)
        // Step 3's Next logged an interstitial over InstructionActivity3, which checkNext's exact
        // log lists would otherwise include.
        ShadowLog.clear()
        val download = launch(checkNext(step4, DownloadModActivity::class.java)).get()
        assertTrue(download is DownloadModActivity)
        assertFalse(download.isFinishing)
    }

    @Test
    fun backClosesEachStep() {
        val step4 = launch(nextFromStep3()).get()
        click(step4, R.id.button_back)
        assertTrue(step4.isFinishing)
        val step3 = launch().get()
        click(step3, R.id.button_back)
        assertTrue(step3.isFinishing)
        assertNull(started(step3))
    }
}
