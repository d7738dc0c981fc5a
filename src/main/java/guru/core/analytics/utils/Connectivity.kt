/*
 * Wraps ConnectivityManager for a network check; bind must run once before isNetworkAvailable.
 */
package guru.core.analytics.utils

import android.content.Context
import android.net.ConnectivityManager

class Connectivity private constructor(private val context: Context) {
    private lateinit var connectivityManager: ConnectivityManager

    fun bind() {
        // Until this runs, isNetworkAvailable throws UninitializedPropertyAccessException.
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Throws if bind() has not run or the state can't be read.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    companion object {
        /**
         * Keeps the application context; each call makes a new, unbound object.
         */
        fun of(context: Context) = Connectivity(context.applicationContext)
    }
}
