/*
 * Keeps one supplier per name-and-type key; registering under an equal key replaces the old
 * supplier, and single wraps its supplier in lazy so it runs at most once.
 */
package com.unity3d.services.core.di

/** Holds each service's supplier by key; a factory builds anew on each resolve, a single once. */
class ServicesRegistry {
    @PublishedApi internal val suppliers = HashMap<ServiceKey, () -> Any>()

    inline fun <reified T : Any> factory(name: String = "", noinline supplier: () -> T) {
        suppliers[ServiceKey(name, T::class)] = supplier
    }

    inline fun <reified T : Any> single(name: String = "", noinline supplier: () -> T) = factory(name, lazy(supplier)::value)

    /**
     * An unknown key throws IllegalStateException; the cast is unchecked, so a wrong T fails only
     * where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolveService(key: ServiceKey): T =
        (suppliers[key] ?: throw IllegalStateException("No service registered for $key"))() as T
}
