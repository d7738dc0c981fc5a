/*
 * Resolves through the system resolver and keeps each success per host, so later lookups of that
 * host skip the resolver. When the system lookup fails, the list in ipAddress answers; a list set
 * in candidateIpAddress replaces it only when the next lookup starts.
 */
package guru.core.analytics.data.api.dns

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps what the system resolver found per host; falls back to ipAddress, which takes
 * candidateIpAddress on the next lookup.
 */
class CompositeDns : Dns {
    @Volatile
    var ipAddress: List<String>? = null

    @Volatile
    var candidateIpAddress: List<String>? = null

    private val resolved = ConcurrentHashMap<String, List<InetAddress>>()

    override fun lookup(hostname: String): List<InetAddress> {
        candidateIpAddress?.let {
            ipAddress = it
            candidateIpAddress = null
        }
        // Fallback answers are never cached, so every lookup of a failing host tries the system
        // again.
        resolved[hostname]?.let { return it }
        return try {
            Dns.SYSTEM.lookup(hostname).also { resolved[hostname] = it }
        } catch (e: UnknownHostException) {
            val ips = ipAddress
            // With no fallback list, the original exception goes back to the caller.
            if (ips.isNullOrEmpty()) throw e
            ips.map { InetAddress.getByName(it) }
        }
    }

    companion object {
        const val tag = "CompositeDns"
    }
}
