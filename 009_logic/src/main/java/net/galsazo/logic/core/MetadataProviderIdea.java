/*
 * Hands out one metadata cache per partition, creating it on the first request and reusing it
 * afterwards through the inherited partitionMetadata map; a null partition yields null.
 */
package net.galsazo.logic.core;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.metadata.MetadataProvider;

public class MetadataProviderIdea extends MetadataProvider {

  @Override
  public MetadataCache getMetadataInstance(Partition partition) {
    if (partition == null)
      return null;

    MetadataCache metadata = partitionMetadata.get(partition);
    if (metadata == null) {
      metadata = new MetadataCache(partition);
      partitionMetadata.put(partition, metadata);
    }
    return metadata;
  }
}
