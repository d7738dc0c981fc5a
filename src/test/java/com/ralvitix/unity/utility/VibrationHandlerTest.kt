/*
 * Checks the vibration handler singleton against Robolectric's shadow vibrator. The tests cover
 * capability queries, custom waveforms, named styles with their delayed second pulse, ignored
 * input and cancellation. Each style is sent through the vibrate helper as the JSON the engine
 * builds. Results are read back from the shadow's static segment record, which
 * ShadowVibrator.reset() clears between pulses.
 */
package com.ralvitix.unity.utility

import android.app.Activity
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.vibrator.PrebakedSegment
import android.os.vibrator.StepSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VibrationHandlerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The handler is a shared singleton, so each test instance re-initializes it with its own
     * fresh activity.
     */
    private val handler = VibrationHandler.getInstance().apply { initialize(activity) }
    private val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
    private val looper = shadowOf(Looper.getMainLooper())

    private fun segments() =
        ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments")

    /**
     * Named styles are expected to play prebaked effects, so each recorded segment is cast to
     * PrebakedSegment; a waveform segment here would fail the cast.
     */
    private fun effects() = segments().map { (it as PrebakedSegment).effectId }

    /**
     * fields is spliced in after the style, inside the braces, so it must start with a comma:
     * ,"pattern":[0,100] gives {"style":"Custom","pattern":[0,100]}.
     */
    private fun vibrate(style: String, fields: String = "") = handler.vibrate("Vibrate", """{"style":"$style"$fields}""")

    @Test
    fun queriesAnswerFromTheVibrator() {
        vibrator.setHasVibrator(false)
        vibrator.setHasAmplitudeControl(true)
        assertFalse(handler.hasVibrator())
        assertTrue(handler.hasAmplitudeControl())
        // Custom vibration support follows amplitude control here, even though hasVibrator is
        // false.
        assertTrue(handler.hasCustomVibrationsSupport())
        // Not Qualcomm hardware, and effect support is unknown.
        assertFalse(handler.hasVibrationEffect())
    }

    @Test
    fun customPlaysPatternWithOrWithoutIntensities() {
        vibrate("Custom", ""","pattern":[0,100,50,200],"intensities":[0,255,0,51]""")
        // Intensities from 0 to 255 map to amplitudes from 0 to 1: 255 gives 1f and 51 gives 0.2f.
        assertEquals(listOf(0f, 1f, 0f, 0.2f), segments().map { (it as StepSegment).amplitude })
        vibrate("Custom", ""","pattern":[0,100,50,200]""")
        assertEquals(listOf(0L, 100L, 50L, 200L), vibrator.pattern.toList())
        // Without intensities, the on steps get -1f, which is VibrationEffect.DEFAULT_AMPLITUDE,
        // and the off steps get 0f.
        assertEquals(listOf(0f, -1f, 0f, -1f), segments().map { (it as StepSegment).amplitude })
    }

    @Test
    fun stylesPlayTheirEffects() {
        mapOf(
            "Heavy" to VibrationEffect.EFFECT_HEAVY_CLICK, "Medium" to VibrationEffect.EFFECT_CLICK,
            "Light" to VibrationEffect.EFFECT_TICK, "Selection" to VibrationEffect.EFFECT_TICK
        ).forEach { (style, effect) ->
            vibrate(style)
            // The style name is the assertion message, so a failure names the style.
            assertEquals(style, listOf(effect), effects())
        }
        // Each pair holds the delay in ms before the second pulse and the effect that both pulses
        // play.
        mapOf(
            "Double" to (150L to VibrationEffect.EFFECT_HEAVY_CLICK), "Success" to (80L to VibrationEffect.EFFECT_CLICK),
            "Warning" to (100L to VibrationEffect.EFFECT_TICK), "Error" to (50L to VibrationEffect.EFFECT_DOUBLE_CLICK)
        ).forEach { (style, timing) ->
            vibrate(style)
            looper.idle()
            assertEquals(style, listOf(timing.second), effects())
            // Resetting after the first pulse and then advancing by exactly the delay shows the
            // second effect arriving at that time.
            ShadowVibrator.reset()
            looper.idleFor(Duration.ofMillis(timing.first))
            assertEquals(style, listOf(timing.second), effects())
        }
    }

    @Test
    fun emptyPatternOrUnknownInputPlaysNothing() {
        // An empty pattern plays nothing even when intensities are given; a missing pattern, an
        // unknown style and an unknown command are ignored without throwing.
        vibrate("Custom", ""","pattern":[],"intensities":[255]""")
        vibrate("Custom")
        vibrate("Buzz")
        handler.vibrate("Buzz", "")
        looper.idle()
        assertFalse(vibrator.isVibrating)
        assertTrue(segments().isEmpty())
    }

    @Test
    fun cancelStopsVibrating() {
        vibrate("Custom", ""","pattern":[0,5000]""")
        assertTrue(vibrator.isVibrating)
        handler.vibrate("Cancel", "")
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun cancelRightAfterDoubleLeavesNoSecondPulse() {
        vibrate("Double")
        looper.idle()
        ShadowVibrator.reset()
        // Cancel is sent between the two pulses, so it must also drop the pending second pulse; a
        // full second later, nothing has played.
        handler.vibrate("Cancel", "")
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(effects().isEmpty())
    }
}
