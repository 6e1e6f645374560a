/*
 * Hands out one MetadataCache per Partition through a single lazily created provider, so metadata
 * fetched for a partition is reused by later callers.
 */
package net.galsazo.logic.core.metadata;

import java.util.HashMap;
import java.util.Map;

import net.galsazo.logic.core.config.Partition;

/**
 * Use to get metadata on objects in Galsazo
 */
public class MetadataProvider {

    // instance
    protected static MetadataProvider instance = null;

    protected Map<Partition, MetadataCache> partitionMetadata = new HashMap<>();

    public static MetadataProvider getInstance() {
        if (instance == null)
            instance = new MetadataProvider();
        return instance;

    }

    public MetadataCache getMetadataInstance(Partition partition) {
        // A null partition gets null back, and nothing is stored for it.
        if (partition == null)
            return null;
        // The cache is built only the first time a partition is used as a key; later calls return
        // that same instance and its loaded maps.
        return partitionMetadata.computeIfAbsent(partition, k -> new MetadataCache(partition));
    }

}
