package com.unity3d.services.core.di

import kotlin.reflect.KClass

/** Names a service by its name ("" when unnamed) and the type it is resolved as. */
data class ServiceKey(val name: String, val type: KClass<*>)
