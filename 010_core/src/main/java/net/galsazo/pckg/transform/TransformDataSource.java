/*
 * Defines the data source descriptor, a DIR layout keyed on uniqueName with preferences enabled,
 * and a static helper returning its business key.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * PA data sources.
 */
public final class TransformDataSource {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("DataSource", "DMDS", Layout.DIR, "uniqueName").withPreferences();

    /**
     * Returns DESCRIPTOR's key for the node; no checks happen in this method itself.
     */
    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    private TransformDataSource() {
    }
}
