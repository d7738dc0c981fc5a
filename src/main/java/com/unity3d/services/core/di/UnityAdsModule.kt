/*
 * Builds the main dispatcher, the file-backed DataStores and the ByteStringDataSource wrappers
 * over them. Each store method gives a fixed file name and a serializer to the private dataStore
 * helper, which puts the file under the app's files directory and runs the store on a scope over
 * the given io dispatcher. The overload of the same name that takes a DataStore then wraps a store
 * that is already built, so the store is built first and wrapped second.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore
import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass.UniversalRequestStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/** Builds the main dispatcher, the DataStores (each on the app's file named as its key) and their data sources. */
class UnityAdsModule {

    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /**
     * Builds the store; the overload below with the same name takes a built store and wraps it.
     */
    fun privacyDataStore(context: Context, ioDispatcher: CoroutineDispatcher) =
        dataStore(context, ioDispatcher, "privacy.pb", byteStringSerializer)

    fun privacyDataStore(localDataStore: DataStore<ByteStringStore>) = ByteStringDataSource(localDataStore)

    fun privacyFsmDataStore(context: Context, ioDispatcher: CoroutineDispatcher) =
        dataStore(context, ioDispatcher, "privacy_fsm.pb", byteStringSerializer)

    fun privacyFsmDataStore(localDataStore: DataStore<ByteStringStore>) = ByteStringDataSource(localDataStore)

    fun nativeConfigurationDataStore(context: Context, ioDispatcher: CoroutineDispatcher) =
        dataStore(context, ioDispatcher, "native_configuration.pb", byteStringSerializer)

    fun nativeConfigurationDataStore(localDataStore: DataStore<ByteStringStore>) = ByteStringDataSource(localDataStore)

    /**
     * DataStore runs the migration on its first read of the file, before any value is handed out.
     */
    fun glInfoDataStore(context: Context, ioDispatcher: CoroutineDispatcher, dataMigration: DataMigration<ByteStringStore>) =
        dataStore(context, ioDispatcher, "glinfo.pb", byteStringSerializer, listOf(dataMigration))

    fun glInfoDataStore(localDataStore: DataStore<ByteStringStore>) = ByteStringDataSource(localDataStore)

    fun universalRequestDataStore(context: Context, ioDispatcher: CoroutineDispatcher) =
        dataStore(context, ioDispatcher, "universal_request.pb", BytesSerializer(::UniversalRequestStore, UniversalRequestStore::data))

    fun iapTransactionDataStore(context: Context, ioDispatcher: CoroutineDispatcher) =
        dataStore(context, ioDispatcher, "iap_transaction.pb", byteStringSerializer)

    /**
     * Shared by every ByteStringStore file. It is initialized with the object, before any of its
     * methods can be called.
     */
    private val byteStringSerializer = BytesSerializer(::ByteStringStore, ByteStringStore::data)

    /**
     * SupervisorJob keeps one failed child from cancelling the whole store scope.
     */
    private fun <T> dataStore(
        context: Context, ioDispatcher: CoroutineDispatcher, name: String,
        serializer: Serializer<T>, migrations: List<DataMigration<T>> = listOf()
    ): DataStore<T> = DataStoreFactory.create(serializer, null, migrations, CoroutineScope(ioDispatcher + SupervisorJob())) {
        // DataStore allows one active store per file in a process, so each name must map to one
        // live store.
        File(context.filesDir, "datastore/$name")
    }

    /** Stores a message as its bytes. */
    private class BytesSerializer<T>(val wrap: (ByteArray) -> T, val bytes: (T) -> ByteArray) : Serializer<T> {
        /**
         * Used when the file does not exist yet: the message wrapped around zero bytes.
         */
        override val defaultValue = wrap(ByteArray(0))
        /**
         * The whole stream goes to wrap as one array.
         */
        override suspend fun readFrom(input: InputStream) = wrap(input.readBytes())
        override suspend fun writeTo(t: T, output: OutputStream) = output.write(bytes(t))
    }
}
