/*
 * Defines the datamart descriptor, a DIR layout keyed on uniqueName with preferences enabled, and
 * a static helper returning its business key.
 */
package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * PA datamarts.
 */
public final class TransformDataMart {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("DataMart", "DM", Layout.DIR, "uniqueName").withPreferences();

    /**
     * Delegates to DESCRIPTOR, passing the node on unchanged.
     */
    public static BusinessKey businessKey(ObjectNode node) {
        return DESCRIPTOR.businessKey(node);
    }

    private TransformDataMart() {
    }
}
