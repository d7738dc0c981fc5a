/*
 * Turns a command string plus a JSON payload into haptic output on a Vibration wrapper. A request
 * plays one predefined effect, a custom pattern, or a short sequence that repeats on the main
 * looper. One shared instance comes from getInstance, and initialize must run before anything
 * else, because every query and vibrate call reads the lateinit fields. Repeated sequences are
 * kept in repeatTimers so that a "Cancel" command can stop the device and drop their pending
 * reposts. The capability checks read build constants and the vibrator to report what the device
 * can do.
 */
package com.ralvitix.unity.utility

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import com.google.gson.Gson

import java.lang.ref.WeakReference

class VibrationHandler {
    /**
     * Only initialize reads this, right after setting it.
     */
    private var context: WeakReference<Context>? = null

    private lateinit var _activityManager: ActivityManager
    private lateinit var _vibration: Vibration
    /**
     * Each repeated style adds one handler/runnable pair here. Only the Cancel branch of vibrate
     * clears the list.
     */
    private val repeatTimers = mutableListOf<Pair<Handler, Runnable>>()


    /**
     * Calls onRepeat repeatCount times, the first call as soon as the main looper runs the post
     * and each later one intervalMillis apart. Then it calls onFinish. For example, (150, 2) calls
     * onRepeat at about 0 ms and 150 ms, then onFinish. A repeatCount of 0 or less still calls
     * onRepeat once, because the count is checked after it is incremented.
     */
    private fun startRepeatTimer(
        intervalMillis: Long,
        repeatCount: Int,
        onRepeat: () -> Unit = {},
        onFinish: () -> Unit = {}
    ): Pair<Handler, Runnable> {
        val handler = Handler(Looper.getMainLooper())
        var currentCount = 0

        val runnable = object : Runnable {
            override fun run() {
                currentCount++
                onRepeat()

                if (currentCount < repeatCount) {
                    // Reposting the same runnable object lets handler.removeCallbacks(runnable)
                    // find the pending repost.
                    handler.postDelayed(this, intervalMillis)
                } else {
                    onFinish()
                }
            }
        }

        // The first run is posted rather than called inline, so it runs only after the current
        // main-thread work returns.
        handler.post(runnable)
        return handler to runnable
    }


    /**
     * If this has not run, every other member fails with an uninitialized lateinit access. The
     * vibrator comes from the application context and the activity manager from the activity.
     */
    fun initialize(activity: Activity) {
        context = WeakReference(activity.applicationContext)
        val c = context?.get()
        val vibrator = c?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        _vibration = Vibration(vibrator)
        _activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    fun hasVibrator(): Boolean {
        Log.d(TAG, "hasVibrator : ${_vibration.vibrator.hasVibrator()}")
        return _vibration.vibrator.hasVibrator()
    }

    /**
     * Returns true only on API 31 or later, when all three effects report support YES, the device
     * is not low-RAM, the hardware name contains "qcom" and the manufacturer does not contain
     * "vivo".
     */
    fun hasVibrationEffect(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val isQcom = Build.HARDWARE.lowercase().contains("qcom")
            Log.d(TAG, "isQcom : $isQcom    [${Build.HARDWARE.lowercase()}]")

            val isVivo = Build.MANUFACTURER.lowercase().contains("vivo")
            Log.d(TAG, "isVivo : $isVivo    [${Build.MANUFACTURER.lowercase()}]")

            val isLowRamDevice = _activityManager.isLowRamDevice()
            Log.d(
                TAG,
                "isLowRamDevice : $isLowRamDevice    [${_activityManager.isLowRamDevice}]"
            )

            val requiredEffects = intArrayOf(
                VibrationEffect.EFFECT_TICK,
                VibrationEffect.EFFECT_CLICK,
                VibrationEffect.EFFECT_HEAVY_CLICK
            )

            val supportedEffect = _vibration.vibrator.areEffectsSupported(*requiredEffects)
            // Any NO or UNKNOWN result makes this false.
            val isSupportEffect = supportedEffect.all {
                it == Vibrator.VIBRATION_EFFECT_SUPPORT_YES
            }
            Log.d(
                TAG,
                "isSupportEffect : $isSupportEffect    [${supportedEffect.joinToString()}]"
            )

            return isSupportEffect && !isLowRamDevice && isQcom && !isVivo
        }

        return false
    }

    /**
     * Returns true without checking the device.
     */
    fun hasCustomVibrationsSupport(): Boolean {
        return true
    }

    fun hasAmplitudeControl(): Boolean = when {
        // Vibrator.hasAmplitudeControl needs API 26, so older devices report false.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            Log.d(TAG, "hasAmplitudeControl : ${_vibration.vibrator.hasAmplitudeControl()}")
            _vibration.vibrator.hasAmplitudeControl()
        }

        else -> false
    }

    /**
     * Any other command, or an unrecognized style, does nothing. Malformed JSON makes Gson throw.
     */
    fun vibrate(command: String, jsonData: String) {
        if (command == "Vibrate") {
            Log.d(TAG, "jsonData : $jsonData")
            val data = Gson().fromJson(jsonData, VibrateData::class.java)
            val pattern = data.pattern
            val intensities = data.intensities
            val style = data.style

            Log.d(TAG, "Decoded VibrateData: \npattern: $pattern\nintensities: $intensities\nstyle: $style")

            when (style) {
                "Custom" -> {
                    // A Custom request with an empty pattern does nothing, and intensities are
                    // ignored when there is no pattern.
                    when {
                        pattern.isNotEmpty() && intensities.isNotEmpty() -> {
                            Log.d(TAG, "Vibrating with pattern and intensities")
                            _vibration.vibrate(pattern, -1, intensities)
                        }
                        pattern.isNotEmpty() -> {
                            Log.d(TAG, "Vibrating with pattern")
                            _vibration.vibrate(pattern, -1)
                        }
                    }

                }
                "Heavy" -> {
                    _vibration.vibrate(VibrationEffect.EFFECT_HEAVY_CLICK)
                }
                "Medium" -> {
                    _vibration.vibrate( VibrationEffect.EFFECT_CLICK)
                }
                "Light" -> {
                    _vibration.vibrate( VibrationEffect.EFFECT_TICK)
                }
                "Double" -> {
                    // Each of the four repeated styles plays its effect twice: Double every 150
                    // ms, Success every 80, Warning every 100 and Error every 50.
                    repeatTimers += startRepeatTimer(
                        150,
                        2,
                        onRepeat = { _vibration.vibrate(VibrationEffect.EFFECT_HEAVY_CLICK) },
                    )
                }
                "Success" -> {
                    repeatTimers += startRepeatTimer(
                        80,
                        2,
                        onRepeat = { _vibration.vibrate(VibrationEffect.EFFECT_CLICK) },
                    )
                }
                "Warning" -> {
                    repeatTimers += startRepeatTimer(
                        100,
                        2,
                        onRepeat = { _vibration.vibrate( VibrationEffect.EFFECT_TICK) },
                    )
                }
                "Error" -> {
                    repeatTimers += startRepeatTimer(
                        50,
                        2,
                        onRepeat = { _vibration.vibrate( VibrationEffect.EFFECT_DOUBLE_CLICK) },
                    )
                }
                "Selection" -> {
                    _vibration.vibrate( VibrationEffect.EFFECT_TICK)
                }
            }
        } else if (command == "Cancel") {
            // This stops the current vibration and removes the timer repeats already posted by
            // startRepeatTimer.
            _vibration.vibrator.cancel()
            // Removing the callbacks drops only posts still pending. A run that has already
            // started still plays its effect.
            repeatTimers.forEach { (handler, runnable) -> handler.removeCallbacks(runnable) }
            repeatTimers.clear()
        }
    }

    companion object {
        const val TAG = "Vibration"

        @Volatile
        private var instance: VibrationHandler? = null

        @JvmStatic
        fun getInstance(): VibrationHandler {
            // Double-checked locking. The @Volatile field makes an instance created on one thread
            // visible to the others.
            return instance ?: synchronized(this) {
                instance ?: VibrationHandler().also { instance = it }
            }
        }
    }
}
