/*
 * Resolves a host in three steps, each tried only when the step before gives nothing: the system
 * resolver, an A-record query over HTTPS, then the fixed ipAddress list.
 */
package guru.core.analytics.data.api.dns

import android.content.Context
import guru.core.analytics.data.api.ServiceLocator
import okhttp3.Dns
import timber.log.Timber
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * The system resolver, then Google's DNS API, then the given IPs.
 */
class CustomDns(private val context: Context, private val ipAddress: List<String>?) : Dns {
    /**
     * Built on first use, so the API client exists only after a system lookup has failed.
     */
    private val googleDnsApi by lazy { ServiceLocator.createGoogleDnsApi(context) }

    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            Timber.tag("CustomDns").i("system lookup failed: $hostname")
        }
        try {
            // Keeps A records that have data; a null body or answer list gives no records and
            // falls through.
            val answers = googleDnsApi.resolve(hostname).execute().body()?.answer.orEmpty()
                .filter { it.type == GoogleDnsApi.TYPE_A && !it.data.isNullOrBlank() }
            if (answers.isNotEmpty()) {
                return answers.map { InetAddress.getByName(it.data) }
            }
        } catch (e: Exception) {
            // Any failure here, whether network or parse, falls through to the fixed list.
            Timber.tag("CustomDns").i("google dns failed: $hostname $e")
        }
        if (ipAddress.isNullOrEmpty()) {
            throw UnknownHostException(hostname)
        }
        return ipAddress.map { InetAddress.getByName(it) }
    }
}
