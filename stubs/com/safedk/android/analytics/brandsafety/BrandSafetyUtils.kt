// Stand-in for the SafeDK ad SDK's BrandSafetyUtils: logs the intent it is asked to check for an ad click.
package com.safedk.android.analytics.brandsafety

import android.content.Intent
import android.util.Log

object BrandSafetyUtils {
    fun detectAdClick(intent: Intent, packageName: String) {
        Log.d("SafeDK", "detectAdClick $packageName: $intent")
    }
}
