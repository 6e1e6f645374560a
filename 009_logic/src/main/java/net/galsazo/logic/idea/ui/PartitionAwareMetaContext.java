/*
 * Keeps a metadata cache matched to the partition chosen in a PfxInstancePanel and tells
 * subclasses when it changes. initialize must be called first: it registers a listener on the
 * panel and loads the cache at once. dispose removes that listener again.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.Disposable;

import java.awt.event.ActionListener;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.metadata.MetadataProvider;

public abstract class PartitionAwareMetaContext implements Disposable {
    protected MetadataCache metadataCache;
    private PfxInstancePanel pfxInstancePanel;
    private ActionListener partitionUpdateListener;

    @Override
    public void dispose() {
        // Skips removal when initialize was never called and no panel or listener exists.
        if (pfxInstancePanel != null) {
            pfxInstancePanel.removeActionListener(partitionUpdateListener);
        }
    }

    protected abstract void partitionChanged();

    protected void initialize(PfxInstancePanel pfxInstancePanel) {
        this.pfxInstancePanel = pfxInstancePanel;
        partitionUpdateListener = e -> partitionUpdated();
        this.pfxInstancePanel.addActionListener(partitionUpdateListener);
        partitionUpdated();
    }

    private void partitionUpdated() {
        final Partition partition = pfxInstancePanel.getPartition();
        if (partition != null) {
            metadataCache = MetadataProvider.getInstance().getMetadataInstance(partition);
            partitionChanged();
        } else {
            metadataCache = null;
        }
    }


}
