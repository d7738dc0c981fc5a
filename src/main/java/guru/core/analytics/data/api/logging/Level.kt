/*
 * Declaration order matters, because LoggingInterceptor compares levels with >=.
 */
package guru.core.analytics.data.api.logging

/**
 * How much LoggingInterceptor logs; each level adds to the one before it.
 */
enum class Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
