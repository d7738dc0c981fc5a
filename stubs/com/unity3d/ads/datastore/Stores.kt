// Stand-in for the ad SDK's stored messages (kept as their bytes) and its "glinfo" migration.
package com.unity3d.ads.datastore

import androidx.datastore.core.DataMigration
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore

object ByteStringStoreOuterClass {
    class ByteStringStore(val data: ByteArray)
}

object UniversalRequestStoreOuterClass {
    class UniversalRequestStore(val data: ByteArray)
}

/** Migrates nothing. */
class GlInfoMigration : DataMigration<ByteStringStore> {
    override suspend fun shouldMigrate(currentData: ByteStringStore) = false
    override suspend fun migrate(currentData: ByteStringStore) = currentData
    override suspend fun cleanUp() {}
}
