/*
 * Resolves every host to the same fixed IP list; a null or empty list hands each lookup to the
 * system resolver.
 */
package guru.core.analytics.data.api.dns

import okhttp3.Dns
import java.net.InetAddress

/**
 * Answers the given IPs for any host; the system resolver when none are given.
 */
class StaticDns(private val ipAddress: List<String>?) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        if (ipAddress.isNullOrEmpty()) {
            return Dns.SYSTEM.lookup(hostname)
        }
        return ipAddress.map { InetAddress.getByName(it) }
    }
}
