/*
 * Drives the vibration handler as the engine would and prints what Robolectric's shadow vibrator
 * recorded after each call. It initializes the singleton with an activity that has been set up and
 * prints the capability queries. It then plays a custom waveform, a two-pulse "Double" style, and
 * a long pattern that is cancelled while it plays.
 */
package com.ralvitix.unity.utility

import android.app.Activity
import android.os.Looper
import android.os.Vibrator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VibrationExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        val looper = shadowOf(Looper.getMainLooper())
        // Reads ShadowVibrator's static vibrationEffectSegments list by reflection; because the
        // list is static, it is cleared with ShadowVibrator.reset() rather than per instance.
        fun received() = ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments")

        // The engine's calls.
        val handler = VibrationHandler.getInstance()
        handler.initialize(activity)
        println("hasVibrator=${handler.hasVibrator()} hasVibrationEffect=${handler.hasVibrationEffect()}" +
            " hasAmplitudeControl=${handler.hasAmplitudeControl()} hasCustomVibrationsSupport=${handler.hasCustomVibrationsSupport()}")

        handler.vibrate("Vibrate", """{"style":"Custom","pattern":[0,200,100,300],"intensities":[0,255,0,128]}""")
        println("Custom: ${received()} vibrating=${vibrator.isVibrating}")

        handler.vibrate("Vibrate", """{"style":"Double"}""")
        // idle() runs what the handler posted to the main looper, so the first Double pulse is
        // recorded before the print.
        looper.idle()
        println("Double, first pulse: ${received()}")
        // Clearing the record and then advancing the clock by 150 ms means the next print can only
        // show the delayed second pulse.
        ShadowVibrator.reset()
        looper.idleFor(Duration.ofMillis(150))
        println("Double, second pulse 150 ms later: ${received()}")

        handler.vibrate("Vibrate", """{"style":"Custom","pattern":[0,5000]}""")
        // Cancel takes an empty payload and is sent while the 5000 ms pattern still plays, so
        // isCancelled shows that the pattern was interrupted.
        handler.vibrate("Cancel", "")
        println("Cancel: vibrating=${vibrator.isVibrating} cancelled=${vibrator.isCancelled}")
    }
}
