/*
 * Wraps a Vibrator with three ways to build a VibrationEffect. In both waveform calls, repeat -1
 * plays the pattern once, and any other value is the pattern index to loop from.
 */
package com.ralvitix.unity.utility

import android.os.VibrationEffect
import android.os.Vibrator

class Vibration(val vibrator: Vibrator) {
    // Plays the pattern with the given amplitude (0-255) for each of its steps.
    fun vibrate(pattern: LongArray, repeat: Int, intensities: IntArray) {
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, intensities, repeat))
    }

    fun vibrate(pattern: LongArray, repeat: Int) {
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
    }

    // effectId is one of VibrationEffect.EFFECT_*.
    fun vibrate(effectId: Int) {
        vibrator.vibrate(VibrationEffect.createPredefined(effectId))
    }
}
