package io.unico.sdk.capture

internal object KeyValueStoreModule : DependencyModule {

    // Registers a factory that hands out a store backed by a fresh map.
    override fun install() {
        ServiceLocator.registerFactory(KeyValueStore::class) {
            InMemoryKeyValueStore(LinkedHashMap())
        }
    }
}
