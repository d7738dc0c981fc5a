// Stand-in for the ad SDK's data source over a ByteStringStore DataStore.
package com.unity3d.ads.core.data.datasource

import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore

class ByteStringDataSource(val dataStore: DataStore<ByteStringStore>)
